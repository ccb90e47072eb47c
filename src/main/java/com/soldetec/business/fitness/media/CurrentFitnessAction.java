/*
 * Lazily created process-wide holder of the action being played, together with its extra JSON and
 * its mute and finished flags. setCurrent replaces the action and records it as a one-entry
 * history, and ActionChecker reads it back through getCurrent.
 */
package com.soldetec.business.fitness.media;

import com.soldetec.business.fitness.bean.FitnessActionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description:当前正在播放的动作
 */

public class CurrentFitnessAction {
    private static volatile CurrentFitnessAction instance;

    private FitnessActionBean action;
    private List<FitnessActionBean> history;
    private boolean finished;
    private JSONObject extraJson;
    private boolean muted;

    private CurrentFitnessAction() {
        // 单例禁止外部实例化
        super();
        history = new ArrayList<>();
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CurrentFitnessAction getInstance() {
        if (instance == null) {
            synchronized (CurrentFitnessAction.class) {
                if (instance == null) {
                    instance = new CurrentFitnessAction();
                }
            }
        }
        return instance;
    }

    public void setCurrent(FitnessActionBean action, JSONObject extraInfo) {
        this.action = action;
        this.extraJson =  extraInfo;
        recordHistory(action);
    }

    public FitnessActionBean getCurrent() {
        return action;
    }

    /**
     * History never holds more than the latest non-null action; a null action clears the current
     * one but leaves the previous history entry.
     */
    private void recordHistory(FitnessActionBean bean) {
        if (bean == null) {
            return;
        }

        history.clear();
        history.add(bean);
    }

    public void setTimed(long time, boolean finished) {
        this.finished = finished;
    }

    public void setMuted(boolean on) {
        muted = on;
    }
}
