package com.soldetec.business.walk.callback;

import com.soldetec.business.walk.view.bean.WalkStep;

import java.util.List;

/**
 * The stage list held by RewardBubbleManager changed (after a claim).
 */
public interface BubbleDataListener {
    void onBubbleListChanged(List<WalkStep> stepList);
}
