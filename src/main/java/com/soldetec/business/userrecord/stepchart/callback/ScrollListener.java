/*
 * Reports the thumb x in view pixels; isMove is true while dragging and false on release.
 */
package com.soldetec.business.userrecord.stepchart.callback;

public interface ScrollListener {
    void onScroll(float x,boolean isMove);
}
