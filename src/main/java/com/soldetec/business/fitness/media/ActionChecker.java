/*
 * Validates the action held by CurrentFitnessAction before playback: check reports failure when
 * there is no action or either of two video fields is empty, and only a passing check stores the
 * action for getAction.
 */
package com.soldetec.business.fitness.media;

import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.lib.common.util.StringUtils;

/**
 * Description:动作有效性验证
 */

public class ActionChecker {
    /**
     * Keeps the previously passed action when a later check fails.
     */
    private FitnessActionBean action;

    public void check(ActionCheckCallback callback) {
        final FitnessActionBean action = CurrentFitnessAction.getInstance().getCurrent();
        if (action == null) {
            callback.onFail();
            return;
        }

        if (StringUtils.isEmpty(action.getVideo2())
                || StringUtils.isEmpty(action.getVideo3())) {
            callback.onFail();
            return;
        }

        this.action = action;
        callback.onPass();
    }

    public FitnessActionBean getAction() {
        return action;
    }

    public interface ActionCheckCallback {
        void onPass();

        void onFail();
    }
}
