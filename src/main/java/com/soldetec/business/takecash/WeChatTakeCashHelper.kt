/*
 * Runs a WeChat withdrawal from start to finish on a coroutine. It first checks the cached or
 * server bind state; if the account is unbound, it logs in through LoginManager2 and binds with
 * the returned account details. Only a bound account goes on to the base withdraw, whose success
 * shows a success dialog, and every failure path ends in the callback's failed().
 */
package com.soldetec.business.takecash

import android.app.Activity
import android.content.Context
import com.soldetec.business.app.account.bean.LoginInfo
import com.soldetec.business.login.contract.LoginResultListener
import com.soldetec.business.login.manager.LoginManager2
import com.soldetec.business.takecash.bean.WithdrawBean
import com.soldetec.business.takecash.dialog.WithdrawSuccessDialog
import com.soldetec.common.callback.VisibilityListener
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class WeChatTakeCashHelper : BaseTakeCash() {

    fun weChatWithdrawTransaction(context: Context, withdrawBean: WithdrawBean, callback: BaseTakeCash.TakeCashCallback?) {
        // With an activity context this work is cancelled if the activity is destroyed, and then
        // neither callback method is called.
        getScope(context).launch {
            var isBind = queryBindStatus("2")
            if (!isBind) {
                val loginInfo = requestLoginInfo()
                if (loginInfo != null) {
                    // figureurl is passed as the head picture; a login that returns null leaves
                    // isBind false.
                    isBind = bindWechat(loginInfo.openId, loginInfo.unionid, loginInfo.nickname, loginInfo.figureurl)
                }
            }
            if (isBind) {
                withdrawAfterBind(context, withdrawBean, callback)
            } else {
                callback?.failed()
            }
        }
    }

    /**
     * A login error resumes with null, so the caller skips binding and reports failure.
     */
    private suspend fun requestLoginInfo(): LoginInfo? = suspendCancellableCoroutine { cont ->
        val loginManager = LoginManager2.getInstance()
        loginManager.login(object : LoginResultListener {
            override fun onError(errorCode: Int, subErrorCode: Int, message: String?) {
                cont.resume(null)
            }

            override fun onSuccess(result: LoginInfo?) {
                cont.resume(result)
            }
        })
    }

    fun withdrawAfterBind(context: Context, withdrawBean: WithdrawBean, callback: BaseTakeCash.TakeCashCallback?) {
        // The context must be an Activity here, or the cast throws.
        withdraw(withdrawBean, context as Activity, object : AuthHelper.AuthListener {
            override fun onSuccess() {
                callback?.success()
                // Channel "2" marks the dialog as WeChat, and its visibility callbacks do nothing.
                val dialog = WithdrawSuccessDialog(context, withdrawBean.price, "2", object : VisibilityListener {
                    override fun onShow() {

                    }

                    override fun onHide() {

                    }
                })
                // A null game type is sent as an empty string.
                dialog.requestInfo.gameType = withdrawBean.gameType ?: ""
                dialog.show()
            }

            // Error and cancel both reach the caller as failed(), so the caller cannot tell them
            // apart.
            override fun onError() {
                callback?.failed()
            }

            override fun onCancel() {
                callback?.failed()
            }
        })
    }
}
