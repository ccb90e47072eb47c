package com.soldetec.business.login.manager;

import com.soldetec.business.login.contract.LoginResultListener;

/**
 * WeChat authorisation without a server login, for binding WeChat to the current account,
 * withdrawing to WeChat and H5 pages: the listener gets the WeChat profile as a LoginInfo.
 * WeChat answers through WXEntryActivity to LoginManager, which runs it.
 */
public class LoginManager2 {

    private static final LoginManager2 instance = new LoginManager2();

    public static LoginManager2 getInstance() {
        return instance;
    }

    private LoginManager2() {
    }

    public void login(LoginResultListener listener) {
        LoginManager.getInstance().authorize(listener);
    }
}
