package com.soldetec.business.login.contract

interface LoginContract {
    /**
     * Callbacks to the login view: the SMS code was sent, a step failed with the server's code and
     * message, or the login is done and the view closes.
     */
    interface LoginView {
        fun onSmsCodeSent()

        /**
         * 登录失败
         */
        fun onFail(code: String?, msg: String?)

        fun onDismiss()

    }
}
