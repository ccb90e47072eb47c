/*
 * Provides the shared withdrawal steps that the channel helpers inherit: picking a coroutine
 * scope, checking and caching whether a payout account is bound, binding one, and placing the
 * withdrawal order. Bind checks and binds post to the server through HttpHelper and turn the
 * callback into a suspend result. Each result is stored in GlobalPrefs under a per-user key, so
 * later checks can answer from cache. withdraw shows a processing dialog, hands the order to
 * AuthHelper and relays the outcome to the caller's listener, closing the dialog in every case.
 */
package com.soldetec.business.takecash

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.takecash.bean.WithdrawBean
import com.soldetec.business.takecash.dialog.WithdrawProcessingDialog
import com.soldetec.lib.common.util.MainHandler
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Open so channel helpers can subclass it; it holds no state of its own, so each call stands
 * alone.
 */
open class BaseTakeCash {

    /**
     * An activity's lifecycleScope cancels launched work when that activity is destroyed; any
     * other context gets a new MainScope on each call, which nothing here cancels.
     */
    fun getScope(context: Context): CoroutineScope {
        return if (context is ComponentActivity) {
            context.lifecycleScope
        } else {
            MainScope()
        }
    }

    /**
     * The activity must be non-null, or the !! throws before the dialog appears. An auth code wins
     * over an access token; with neither, the order goes by the (empty) auth code to the account
     * bound before.
     */
    fun withdraw(
        withdrawBean: WithdrawBean,
        activity: Activity?,
        listener: AuthHelper.AuthListener?
    ) {
        val dialog = WithdrawProcessingDialog(activity!!, withdrawBean.price, withdrawBean.channel, null)
        dialog.show()
        val startTime = System.currentTimeMillis()
        val helper = AuthHelper(5)
        val authListener: AuthHelper.AuthListener = object : AuthHelper.AuthListener {
            override fun onSuccess() {
                // Keep the processing dialog on screen for at least three seconds
                if (System.currentTimeMillis() - startTime < 3000L) {
                    // Example: success arrives 1200 ms after start, so finish runs after a further
                    // 1800 ms; at 3500 ms it runs at once.
                    MainHandler.getInstance().postDelayed({
                        finish()
                    }, 3000 - (System.currentTimeMillis() - startTime))
                } else finish()
            }

            override fun onError() {
                listener?.onError()
                dialog.dismiss()
            }

            override fun onCancel() {
                listener?.onCancel()
                dialog.dismiss()
            }

            // The caller hears of success just before the dialog closes, and both wait for the
            // minimum display time.
            private fun finish() {
                listener?.onSuccess()
                dialog.dismiss()
            }
        }
        if (!TextUtils.isEmpty(withdrawBean.authCode) || TextUtils.isEmpty(withdrawBean.accessToken)) {
            helper.createOrderByAuthCode(
                withdrawBean.channel,
                withdrawBean.authCode,
                withdrawBean.price,
                authListener
            )
        } else if (!TextUtils.isEmpty(withdrawBean.accessToken)) {
            // Sends the bind token along with the access token; this branch is reached only when
            // the access token is non-empty and the auth code empty.
            helper.createOrderByAccessToken(
                withdrawBean.channel,
                withdrawBean.accessToken,
                withdrawBean.bindToken,
                authListener
            )
        }
    }

    /**
     * Resumes exactly once with true or false; the isActive checks stop a second resume from
     * throwing once the cached answer has resumed. Only a cached true answers early, while a
     * cached false waits for the server.
     */
    suspend fun queryBindStatus(type: String): Boolean = suspendCancellableCoroutine { cont ->
        // A cached bind state answers at once; the server query below still refreshes it
        if (TextUtils.equals(type, "1")) {
            val isAliBind = GlobalPrefs.getBoolean("key_alipay_is_bind" + DeviceParams.getUserId(), false)
            if (isAliBind && cont.isActive) cont.resume(true)
        } else if (TextUtils.equals(type, "2")) {
            val isWechatBind = GlobalPrefs.getBoolean("key_wechat_is_bind" + DeviceParams.getUserId(), false)
            if (isWechatBind && cont.isActive) cont.resume(true)
        }

        val params = HashMap<String, String>()
        val loginBean = DeviceParams.getAccountToken()
        params["lt"] = loginBean
        params["type"] = "1"
        HttpHelper.postEncrypted(
            WebUrls.getBindUrl,
            params,
            object : HttpCallback {
                override fun onSuccess(response: String?) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            val jsonObject = JSONObject(response)
                            val code = jsonObject.optString("code")
                            if ("0" == code) {
                                // The data field holds JSON text that is parsed a second time; if
                                // it is absent, optString gives an empty string, JSONObject
                                // throws, and the catch leads to the false resume below.
                                val data = JSONObject(jsonObject.optString("data"))
                                if (TextUtils.equals(type, "1")) {
                                    val aliObj = data.optJSONObject("antAccount")
                                    // Bound only when the account object exists and has at least
                                    // one key, so {"antAccount":{}} counts as unbound.
                                    val isAliBind = aliObj != null && aliObj.length() > 0
                                    // Overwrites the cache with the server's answer, so an earlier
                                    // cached true becomes false once the server stops reporting
                                    // the account.
                                    GlobalPrefs.putBoolean("key_alipay_is_bind" + DeviceParams.getUserId(), isAliBind)
                                    if (cont.isActive) cont.resume(isAliBind)
                                } else if (TextUtils.equals(type, "2")) {
                                    val wechatObj = data.optJSONObject("chatAccount")
                                    val isWechatBind = wechatObj != null && wechatObj.length() > 0
                                    GlobalPrefs.putBoolean("key_wechat_is_bind" + DeviceParams.getUserId(), isWechatBind)
                                    if (cont.isActive) cont.resume(isWechatBind)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Fallback for a non-zero code, an empty response, a parse error or a type
                    // other than "1" or "2"; after a resume above, isActive is false and this does
                    // nothing.
                    if (cont.isActive) cont.resume(false)
                }

                override fun onFailure(error: String?) {
                    // A transport failure reads as not bound and leaves the cache as it was.
                    if (cont.isActive) cont.resume(false)
                }
            }
        )
    }

    /**
     * The outcome of a whole withdrawal started through TakeCashRouter: only success or failed,
     * with no details.
     */
    interface TakeCashCallback {
        fun success()
        fun failed()
    }

    suspend fun bindAlipay(sdkCode: String, openId: String): Boolean {
        val isBind = bind("1", sdkCode, openId)
        // A failed bind writes false, so the next queryBindStatus asks the server instead of
        // answering from cache.
        GlobalPrefs.putBoolean("key_alipay_is_bind" + DeviceParams.getUserId(), isBind)
        return isBind
    }

    suspend fun bindWechat(openId: String, unionId: String, nick: String, headPic: String): Boolean {
        val isBind = bind(type = "2", openId = openId, unionId = unionId, nick = nick, headPic = headPic)
        GlobalPrefs.putBoolean("key_wechat_is_bind" + DeviceParams.getUserId(), isBind)
        return isBind
    }

    /**
     * Every parameter is sent, so fields a channel does not use reach the server as empty strings.
     * Alipay fills only sdkcode and openid, and WeChat fills openid, unionid, nick and headpic.
     */
    private suspend fun bind(
        type: String = "",
        sdkCode: String = "",
        openId: String = "",
        unionId: String = "",
        nick: String = "",
        headPic: String = ""
    ): Boolean = suspendCancellableCoroutine { cont ->
        val params = HashMap<String, String>()
        val loginBean = DeviceParams.getAccountToken()
        val headpic = headPic
        val nick = nick
        val openid = openId
        val unionid = unionId
        val type = type
        val sdkcode = sdkCode
        params["lt"] = loginBean
        params["type"] = type
        params["sdkcode"] = sdkcode
        params["headpic"] = headpic
        params["nick"] = nick
        params["openid"] = openid
        params["unionid"] = unionid
        HttpHelper.postEncrypted(
            WebUrls.bindAccountUrl,
            params,
            object : HttpCallback {
                override fun onSuccess(response: String?) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            val jsonObject = JSONObject(response)
                            // Only code "0" counts as bound, and the return skips the false resume
                            // below.
                            if ("0" == jsonObject.optString("code")) {
                                if (cont.isActive) cont.resume(true)
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (cont.isActive) cont.resume(false)
                }

                override fun onFailure(error: String?) {
                    if (cont.isActive) cont.resume(false)
                }
            },
        )
    }
}
