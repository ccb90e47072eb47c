package com.soldetec.business.walk.manager;

import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.walk.view.bean.BubbleInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps track of the home coin bubbles shown and claimed in this process, for a logged-in user.
 */
public class BubbleManager {

    private static volatile BubbleManager instance;

    private final Set<Integer> shownIds = new LinkedHashSet<>();
    private final Set<Integer> rewardedIds = new LinkedHashSet<>();

    private BubbleManager() {
    }

    public static BubbleManager getInstance() {
        if (instance == null) {
            synchronized (BubbleManager.class) {
                if (instance == null) {
                    instance = new BubbleManager();
                }
            }
        }
        return instance;
    }

    /** Bubbles belong to an account, so they are tracked only while one is logged in. */
    public boolean isEnabled() {
        return DeviceParams.isLoggedIn();
    }

    public synchronized void onBubbleShown(BubbleInfo info) {
        if (info != null) {
            shownIds.add(info.getId());
        }
    }

    public synchronized void onBubbleRewarded(BubbleInfo info) {
        if (info != null) {
            shownIds.remove(info.getId());
            rewardedIds.add(info.getId());
            BubbleRewardService.getInstance().refresh();
        }
    }

    public synchronized boolean isRewarded(int id) {
        return rewardedIds.contains(id);
    }
}
