/*
 * Receives the index of the date label now highlighted.
 */
package com.soldetec.business.userrecord.stepchart.callback;

public interface SelectListener {
    void onSelected(int position);
}
