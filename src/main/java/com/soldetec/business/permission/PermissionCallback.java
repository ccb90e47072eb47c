package com.soldetec.business.permission;

/**
 * Result of one permission request: granted means every requested permission is held.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
