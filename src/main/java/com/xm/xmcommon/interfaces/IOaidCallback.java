package com.xm.xmcommon.interfaces;

/**
 * Told once the OAID fetch started by XMCommonManager.init has finished. The id itself is read
 * from XMParam afterwards (it may be empty where the device offers none).
 */
public interface IOaidCallback {
    void onFetchSuccess();
}
