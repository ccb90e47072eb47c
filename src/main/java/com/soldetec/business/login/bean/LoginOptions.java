package com.soldetec.business.login.bean;

/**
 * How a login came about: loginByUser is true for a login the user started (phone, WeChat), false
 * for one the app ran by itself (visitor).
 */
public class LoginOptions {
    private final boolean loginByUser;

    private LoginOptions(LoginOptionsBuilder builder) {
        this.loginByUser = builder.loginByUser;
    }

    public boolean isLoginByUser() {
        return loginByUser;
    }

    public static class LoginOptionsBuilder {
        private boolean loginByUser;

        public LoginOptionsBuilder setLoginByUser(boolean loginByUser) {
            this.loginByUser = loginByUser;
            return this;
        }

        public LoginOptions build() {
            return new LoginOptions(this);
        }
    }
}
