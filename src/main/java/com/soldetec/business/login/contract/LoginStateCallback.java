package com.soldetec.business.login.contract;

/**
 * Outcome of a login the app runs by itself (visitor login): no account data, only success or the
 * error with the login type, a code and the server's message.
 */
public interface LoginStateCallback {
    void onSuccess();

    void onError(int loginType, int errorCode, String message);
}
