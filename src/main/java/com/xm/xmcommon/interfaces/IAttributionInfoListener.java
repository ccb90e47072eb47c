package com.xm.xmcommon.interfaces;

/**
 * Receives the install attribution once it is known: the device id, the OS name, the app's
 * package name and the scene id the install came from (empty when none).
 */
public interface IAttributionInfoListener {
    void callback(String deviceId, String os, String packageName, String sceneId);
}
