/*
 * Wraps three callback-based encrypted POST requests for the new-user reward flow as suspend
 * functions that return parsed values or null. Each function checks login first, sends the account
 * token under the key "lt", and resumes its continuation from whichever HttpHelper callback fires.
 * A response counts as usable only when it is non-empty JSON whose "code" string is "0" and which
 * carries a "data" object. Every other outcome returns null, including parse errors and transport
 * failure. The functions share no state and can be called in any order.
 */
package com.soldetec.business.task.newperson

import android.text.TextUtils
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * 新人任务网络请求仓库
 */
object NewPersonRepository {

    /**
     * 获取新人红包任务状态
     * @return Triple(status, countdown, award)
     */
    suspend fun fetchTaskStatus(): Triple<Int, Int, String>? = suspendCancellableCoroutine { continuation ->
        if (!DeviceParams.isLoggedIn()) {
            // A logged-out user gets null at once and no request is sent; the labelled return
            // leaves the builder so the request below is never built.
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }
        
        // The account token under "lt" is the only request field, and each of the three functions
        // builds it the same way.
        val params = HashMap<String, String>().apply {
            put("lt", DeviceParams.getAccountToken())
        }
        HttpHelper.postEncrypted(WebUrls.freshRewardIndexUrl, params, object : HttpCallback {
            override fun onSuccess(response: String?) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val json = JSONObject(response)
                        // Only a "code" whose string form equals "0" counts as success; any other
                        // value falls through to the null resume below.
                        if ("0" == json.optString("code")) {
                            val data = json.optJSONObject("data")
                            if (data != null) {
                                // optInt and optString return defaults for missing keys instead of
                                // throwing, so a sparse data object still produces a Triple.
                                val status = data.optInt("status")
                                val countdown = data.optInt("countdown")
                                val award = data.optString("award")
                                continuation.resume(Triple(status, countdown, award))
                                // This return keeps the null fallback below from resuming the
                                // continuation a second time, which would throw.
                                return
                            }
                        }
                    } catch (e: Exception) {
                        // Malformed JSON is only logged, and control then reaches the null resume.
                        e.printStackTrace()
                    }
                }
                continuation.resume(null)
            }

            override fun onFailure(message: String?) {
                // A transport failure reaches the caller as null, the same as a bad response, so
                // callers cannot tell the two apart.
                continuation.resume(null)
            }
        })
    }

    /**
     * 获取新人奖励
     * @return Pair(award, award)
     */
    suspend fun fetchCashAward(): android.util.Pair<String, String>? = suspendCancellableCoroutine { continuation ->
        if (!DeviceParams.isLoggedIn()) {
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }
        
        val params = HashMap<String, String>().apply {
            put("lt", DeviceParams.getAccountToken())
        }
        HttpHelper.postEncrypted(WebUrls.freshRewardUrl, params, object : HttpCallback {
            override fun onSuccess(response: String?) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val json = JSONObject(response)
                        if ("0" == json.optString("code")) {
                            val data = json.optJSONObject("data")
                            if (data != null) {
                                val award = data.optString("award")
                                // Both halves of the Pair hold the same award string read from
                                // data.
                                continuation.resume(android.util.Pair(award, award))
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                continuation.resume(null)
            }

            override fun onFailure(message: String?) {
                continuation.resume(null)
            }
        })
    }

    /**
     * 获取新人红包奖励
     * @return Pair(award, award)
     */
    suspend fun fetchRedPacketAward(): android.util.Pair<String, String>? = suspendCancellableCoroutine { continuation ->
        if (!DeviceParams.isLoggedIn()) {
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }
        
        val params = HashMap<String, String>().apply {
            put("lt", DeviceParams.getAccountToken())
        }
        // This follows the same flow as fetchCashAward; only the endpoint differs.
        HttpHelper.postEncrypted(WebUrls.freshRewardDbUrl, params, object : HttpCallback {
            override fun onSuccess(response: String?) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        val json = JSONObject(response)
                        if ("0" == json.optString("code")) {
                            val data = json.optJSONObject("data")
                            if (data != null) {
                                val award = data.optString("award")
                                continuation.resume(android.util.Pair(award, award))
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                continuation.resume(null)
            }

            override fun onFailure(message: String?) {
                continuation.resume(null)
            }
        })
    }
}
