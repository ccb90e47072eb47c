package com.soldetec.business.takecash

import android.text.TextUtils
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.ktx.parseJsonOrEmpty

/**
 * Places a withdrawal order for the signed-in user (cash_v2/create_order): by the channel's auth
 * code with the amount, or by an access token with its bind token. An empty code or token orders
 * to the account already bound for that channel. The request is tried again up to retryCount times
 * when the network fails. Code "0" is success; any other answer is an error, its message shown.
 */
class AuthHelper(private val retryCount: Int) {

    interface AuthListener {
        fun onSuccess()
        fun onError()
        fun onCancel()
    }

    fun createOrderByAuthCode(payType: String?, authCode: String?, amount: String?, listener: AuthListener?) {
        val params = HashMap<String, String>()
        params["type"] = payType ?: ""
        params["sdkcode"] = authCode ?: ""
        params["money"] = amount ?: ""
        createOrder(params, listener)
    }

    fun createOrderByAccessToken(payType: String?, accessToken: String?, bindToken: String?, listener: AuthListener?) {
        val params = HashMap<String, String>()
        params["type"] = payType ?: ""
        params["access_token"] = accessToken ?: ""
        params["bind_token"] = bindToken ?: ""
        createOrder(params, listener)
    }

    private fun createOrder(params: HashMap<String, String>, listener: AuthListener?) {
        params["lt"] = DeviceParams.getAccountToken()
        HttpHelper.postEncryptedWithRetry(WebUrls.createCashOrderUrl, params, retryCount, object : HttpCallback {
            override fun onSuccess(result: String?) {
                val json = result.orEmpty().parseJsonOrEmpty()
                if (json.optString("code") == "0") {
                    listener?.onSuccess()
                } else {
                    val message = json.optString("message")
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(message)
                    }
                    listener?.onError()
                }
            }

            override fun onFailure(msg: String?) {
                ToastUtils.showToast("网络错误,请检查网络环境")
                listener?.onError()
            }
        })
    }
}
