/*
 * Two lifecycle callbacks that MagicIndicator invokes when a navigator is removed or installed.
 */
package com.soldetec.common.view.magicindicator.navigator;

public interface Navigator {
    void onAttach();

    void onDetach();
}
