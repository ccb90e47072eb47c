package com.xm.xmcommon.interfaces;

/**
 * Told when AppEnvCheckManager has matched the running environment against its config and stored
 * the result.
 */
public interface IEmulatorCheckCallback {
    void onCheckSuccess();
}
