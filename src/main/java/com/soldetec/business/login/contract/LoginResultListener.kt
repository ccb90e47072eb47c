/*
 * Reports the login outcome: the login info, or error codes with a message.
 */
package com.soldetec.business.login.contract

import com.soldetec.business.app.account.bean.LoginInfo

/**
 * 登录结果监听器
 */
interface LoginResultListener {
    fun onSuccess(userInfo: LoginInfo?)
    fun onError(errorCode: Int, errorSubCode: Int, errorMessage: String?)
}
