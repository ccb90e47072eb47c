/*
 * A pair of no-argument callbacks reporting whether an update prompt was cancelled or confirmed.
 */
package com.soldetec.business.update.manager;

public interface UpdateCallback {
    void onCancel();
    void onConfirm();
}
