package com.soldetec.common.callback;

/**
 * Result of a reward or cash popup: onShow for its main action (go on / watch / claim), onHide for
 * closing it. Listeners that only care about the main action leave onHide out.
 */
public interface VisibilityListener {
    void onShow();

    default void onHide() {
    }
}
