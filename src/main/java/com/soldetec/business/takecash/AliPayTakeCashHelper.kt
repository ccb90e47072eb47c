/*
 * Drives an Alipay withdrawal. It first checks whether the account is bound. If not, it fetches a
 * sign string from the server, runs the SDK authorization through AliPayAuthHelper, and binds the
 * returned auth code and open id before withdrawing. Each step runs in a coroutine taken from
 * getScope, and a BaseActivity loading indicator is shown while the bind step runs. Callers get
 * results through TakeCashCallback, through a suspend wrapper that returns a Boolean, or through a
 * Boolean lambda when only binding.
 */
package com.soldetec.business.takecash

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.http.ApiClient
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.business.takecash.bean.WithdrawBean
import com.soldetec.business.takecash.dialog.WithdrawSuccessDialog
import com.soldetec.common.callback.VisibilityListener
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AliPayTakeCashHelper : BaseTakeCash() {

    /**
     * Suspends until the callback overload reports back: success resumes with true, and failure
     * resumes with false.
     */
    suspend fun withdrawTransaction(context: Context, withdrawBean: WithdrawBean) =
        suspendCancellableCoroutine<Boolean> {
            withdrawTransaction(context, withdrawBean,
                object : TakeCashCallback {
                    override fun success() {
                        it.resume(true)
                    }

                    override fun failed() {
                        it.resume(false)
                    }
                }
            )
        }

    /**
     * 提现
     *
     * @param context 上下文
     * @param withdrawBean 请求体
     */
    fun withdrawTransaction(
        context: Context,
        withdrawBean: WithdrawBean,
        callback: TakeCashCallback?
    ) {
        // When the account is unbound, context is cast to Activity for authorization, so it must
        // be an Activity in that case.
        getScope(context).launch {
            (context as? BaseActivity)?.showLoading()
            val alipayBound = isAlipayBound()
            // 未绑定时先授权再绑定
            val bound =
                alipayBound || getSignStr().let { signStr ->
                    !TextUtils.isEmpty(signStr)
                        && AliPayAuthHelper.auth(
                    context as Activity,
                    signStr!!
                )?.let { bindAlipay(it.authCode, it.alipayOpenId) } ?: false
                }
            (context as? BaseActivity)?.hideLoading()
            if (bound) {
                withdrawAlipay(context, withdrawBean, callback)
            } else {
                // Every failure on the bind path ends here, without a withdraw request.
                callback?.failed()
            }
        }
    }

    /**
     * Queries bind status with the value "1", the same value used for the sign-string type and the
     * withdrawal channel.
     */
    suspend fun isAlipayBound() = queryBindStatus("1")

    /**
     * 绑定支付宝
     * @param context 上下文
     */
    fun bindAlipay(
        context: Context,
        callback: (success: Boolean) -> Unit
    ) {
        getScope(context).launch {
            val signStr = getSignStr()
            // With an empty or null sign string the coroutine ends without invoking callback, so
            // the caller gets no reply.
            if (TextUtils.isEmpty(signStr)) {
                return@launch
            }
            // A null auth result also skips the callback. Only a bind attempt that actually runs
            // reports its Boolean.
            AliPayAuthHelper.auth(context as Activity, signStr!!)?.let {
                val bound = bindAlipay(it.authCode, it.alipayOpenId)
                callback?.invoke(bound)
            }
        }
    }

    /**
     * 支付宝提现
     *
     * @param context 上下文
     * @param withdrawBean 请求体
     */
    fun withdrawAlipay(
        context: Context,
        withdrawBean: WithdrawBean,
        callback: TakeCashCallback?
    ) {
        // Channel is written onto the bean itself before the request, so the success dialog reads
        // this same value.
        withdrawBean.channel = "1"
        withdraw(
            withdrawBean, context as Activity,
            object : AuthHelper.AuthListener {
                override fun onSuccess() {
                    // The callback fires before the success dialog is built and shown.
                    callback?.success()
                    val dialog = WithdrawSuccessDialog(
                        context,
                        withdrawBean.price,
                        withdrawBean.channel,
                        object : VisibilityListener {
                            override fun onShow() {
                            }

                            override fun onHide() {
                            }
                        }
                    )
                    // A null gameType is passed to the dialog's request info as an empty string.
                    dialog.requestInfo.gameType = withdrawBean.gameType ?: ""
                    dialog.show()
                }

                override fun onError() {
                    callback?.failed()
                }

                override fun onCancel() {
                    callback?.failed()
                }
            }
        )
    }

    /**
     * Returns signStr only when the request succeeds, the body parses and its code is "0". Every
     * other case, including a missing data object, yields null.
     */
    private suspend fun getSignStr(): String? {
        val result =
            ApiClient.request(WebUrls.signStrUrl, hashMapOf("type" to "1"))
        if (result is Result2.Success) {
            val data = result.data
            val jsonObj = if (data == null) null else data.parseJsonOrEmpty()
            if (jsonObj != null && jsonObj.optString("code") == "0") {
                return jsonObj.optJSONObject("data")?.optString("signStr")
            }
        }
        return null
    }
}
