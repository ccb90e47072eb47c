/*
 * Wraps four encrypted POST calls to reward endpoints, each sending the account token and reducing
 * the JSON reply to a small value. fetchVideoTaskInfo reports through a callback, while the three
 * suspend functions turn the same callback style into a coroutine result with
 * suspendCancellableCoroutine. Being logged out, an empty body, a code other than "0", a missing
 * data object, a parse exception and a network failure all end in null, so callers cannot tell
 * these cases apart. claimRoundReward expects the HomeVideoTaskInfo that fetchVideoTaskInfo
 * produces.
 */
package com.soldetec.business.task.cashpacket

import android.text.TextUtils
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.walk.bean.HomeVideoTaskInfo
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import kotlin.coroutines.resume

object CashPacketApi {


    /**
     * Fetches the current round state of the video task and passes it to callback as
     * HomeVideoTaskInfo, or null on any failure; with a null callback the request still runs and
     * the result is dropped.
     */
    fun fetchVideoTaskInfo(callback: ((HomeVideoTaskInfo?) -> Unit)?) {
        if (!DeviceParams.isLoggedIn()) {
            callback?.invoke(null)
            return
        }
        val map = HashMap<String, String>()
        // "lt" carries the account token; every request here sends it, and only claimRoundReward
        // adds another field.
        map["lt"] = DeviceParams.getAccountToken()
        HttpHelper.postEncrypted(WebUrls.withdrawIndexV2Url, map, object : HttpCallback {
            override fun onSuccess(s: String?) {
                if (TextUtils.isEmpty(s)) {
                    callback?.invoke(null)

                    return
                }
                try {
                    val jsonObject = JSONObject(s)
                    val code = jsonObject.optString("code")
                    // The code is read with optString, so a numeric 0 and a string "0" both match;
                    // any other code falls through to the null callback.
                    if ("0" == code) {
                        val dataObj = jsonObject.optJSONObject("data")
                        if (dataObj != null) {
                            val infos = dataObj.optJSONObject("infos")
                            // If "infos" is absent, infos is null and this call throws; the catch
                            // below turns that into a null result. Missing numeric fields read as
                            // 0.
                            val nowRoundNum = infos.optInt("now_round_num")
                            val roundMaxTimes = infos.optInt("round_max_times")
                            val roundNowTimes = infos.optInt("round_now_times")
                            val status = infos.optInt("status")
                            // Constructor order is status, now_round_num, round_max_times,
                            // round_now_times, not the order the fields are read above.
                            callback?.invoke(HomeVideoTaskInfo(status, nowRoundNum, roundMaxTimes, roundNowTimes))
                            return
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reached for a non-zero code, missing data or a parse error, so each completed
                // request invokes the callback once.
                callback?.invoke(null)
            }

            override fun onFailure(s: String?) {
                callback?.invoke(null)
            }
        })
    }

    /**
     * 领取看视频奖励
     */
    suspend fun claimRoundReward(info: HomeVideoTaskInfo?): android.util.Pair<Int, Long>? = suspendCancellableCoroutine { cont ->
        if (!DeviceParams.isLoggedIn()) {
            cont.resume(null)
            return@suspendCancellableCoroutine
        }
        // Only status 1 is claimable; any other status, or no info, returns null without sending a
        // request.
        if (info == null || info.status != 1) {
            cont.resume(null)
            return@suspendCancellableCoroutine
        }
        val map = HashMap<String, String>()
        map["lt"] = DeviceParams.getAccountToken()
        // The round count comes from the info the caller holds, so an info fetched earlier sends
        // the count as it was then.
        map["round_now_times"] = info.round_now_times.toString()
        HttpHelper.postEncrypted(WebUrls.withdrawAwardV2Url, map, object : HttpCallback {
            override fun onSuccess(s: String?) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.optString("code")
                        if ("0" == code) {
                            val dataObj = jsonObject.optJSONObject("data")
                            if (dataObj != null) {
                                val awardType = dataObj.optInt("award_type")
                                val award = dataObj.optLong("award")
                                // The pair is (award_type, award); for data
                                // {"award_type":2,"award":500} this gives first 2 and second 500L,
                                // and absent fields give 0.
                                cont.resume(android.util.Pair(awardType, award))
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This single fallback resumes the continuation on every success path that did not
                // return above, so it is resumed exactly once.
                cont.resume(null)
            }

            override fun onFailure(s: String?) {
                cont.resume(null)
            }
        })
    }

    /**
     * Claims the cash packet award with only the token and parses the reply the same way as
     * claimRoundReward, giving (award_type, award) or null.
     */
    suspend fun claimCashPacket(): android.util.Pair<Int, Long>? = suspendCancellableCoroutine { cont ->
        if (!DeviceParams.isLoggedIn()) {
            cont.resume(null)
            return@suspendCancellableCoroutine
        }
        val map = HashMap<String, String>()
        map["lt"] = DeviceParams.getAccountToken()
        HttpHelper.postEncrypted(WebUrls.dbAwardUrl, map, object : HttpCallback {
            override fun onSuccess(s: String?) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.optString("code")
                        if ("0" == code) {
                            val dataObj = jsonObject.optJSONObject("data")
                            if (dataObj != null) {
                                val awardType = dataObj.optInt("award_type")
                                val award = dataObj.optLong("award")
                                cont.resume(android.util.Pair(awardType, award))
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cont.resume(null)
            }

            override fun onFailure(s: String?) {
                cont.resume(null)
            }
        })
    }

    /**
     * Queries the turntable endpoint and returns (status, award, source), or null when logged out
     * or when the request or parsing fails.
     */
    suspend fun fetchAwardStatus(): Triple<Int, String, Int>? = suspendCancellableCoroutine { cont ->
        if (!DeviceParams.isLoggedIn()) {
            cont.resume(null)
            return@suspendCancellableCoroutine
        }
        val map = HashMap<String, String>()
        map["lt"] = DeviceParams.getAccountToken()
        HttpHelper.postEncrypted(WebUrls.turntableUrl, map, object : HttpCallback {
            override fun onSuccess(s: String?) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        val jsonObject = JSONObject(s)
                        val code = jsonObject.optString("code")
                        if ("0" == code) {
                            val dataObj = jsonObject.optJSONObject("data")
                            if (dataObj != null) {
                                val status = dataObj.optInt("status")
                                // award 按字符串读取
                                val award = dataObj.optString("award")
                                val source = dataObj.optInt("source")
                                // Triple order is status, award, source; status and source default
                                // to 0 when missing, and a numeric award arrives as its text, so
                                // 1.5 becomes "1.5".
                                cont.resume(Triple(status, award, source))
                                return
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                cont.resume(null)
            }

            override fun onFailure(s: String?) {
                cont.resume(null)
            }
        })
    }

}
