package com.soldetec.business.login.contract

interface LoginContract {
    /**
     * Callbacks from the login view: submit credentials, dismiss, or cancel.
     */
    interface LoginView {
        /**
         * 登录提交
         */
        fun onSubmit(account: String, password: String)

        fun onDismiss()

        fun onCancel()

    }
}
