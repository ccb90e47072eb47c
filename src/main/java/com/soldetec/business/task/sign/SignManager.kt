/*
 * Reads the daily sign-in state from one endpoint and uses it in two ways: showSignDialog may open
 * a SignTipsDialog, and requestSignStatus publishes a boolean to signStatus. requestAward posts a
 * reward id to a second endpoint and suspends until it gets an (award, award_type) pair or null.
 * Every response must carry code "0". The index responses also need data.status "1" to count as
 * open. signedToday is shared state that only the automatic dialog path writes, and it lets later
 * automatic calls skip the request.
 */
package com.soldetec.business.task.sign

import androidx.lifecycle.MutableLiveData
import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.business.util.ResourceUtils
import com.soldetec.lib.common.util.JsonUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object SignManager {
    /**
     * Set to true only by an automatic call that got code "0" and status "1". Once true, automatic
     * calls return before any request is made. Nothing in this object sets it back to false.
     */
    var signedToday = false
    /**
     * Gets false on a failed request, an unparsable body, a non-"0" code or a missing data object.
     * Gets true only when data.status is "1". postValue lets the HTTP callbacks publish from any
     * thread.
     */
    val signStatus = MutableLiveData<Boolean>()

    fun showSignDialog(activity: BaseActivity?, isAuto: Boolean, showSignAction: Boolean = true) {
        if (!DeviceParams.isLoggedIn()) return
        if (activity == null) return
        // Manual calls (isAuto false) still send the request even after today has been marked as
        // signed.
        if (isAuto && signedToday) return

        HttpHelper.postEncrypted(WebUrls.signIndexUrl, HashMap(), object : HttpCallback {
            override fun onSuccess(result: String?) {
                // The loading indicator is hidden before any check, so every early return below
                // leaves it hidden.
                activity.hideLoading()
                val bean = result?.parseJsonOrEmpty() ?: return
                if (bean.optString("code") != "0") return

                val data = bean.optJSONObject("data") ?: return
                if (data.optString("status") != "1") return
                // Checked only after the response, because the activity may have finished while
                // the request was in flight.
                if (activity.isClosing() || activity.isDestroyed) return

                val signNum = data.optInt("sign_num")
                val maxMoney = data.optString("max_money")
                val reward = JsonUtils.jsonToList(
                    data.optString("sign_info"),
                    SignRewardItemBean::class.java
                )

                if (isAuto) {
                    // Set before the reward check. An automatic call that finds no open reward
                    // therefore still marks today as handled and will not send the request again.
                    signedToday = true
                    // an automatic popup is only shown while some reward is still open
                    if (!reward.any { it.status == "1" }) return
                }

                SignTipsDialog(showSignAction).apply {
                    totalSignDays = signNum
                    rewardItems = reward
                    rewardAmount = maxMoney
                }.showSafely(activity.supportFragmentManager)
            }

            override fun onFailure(result: String?) {
                activity.hideLoading()
            }
        })
    }

    /**
     * Uses the same index endpoint as showSignDialog, but only reports whether status is "1". It
     * never shows UI or touches signedToday.
     */
    fun requestSignStatus() {
        HttpHelper.postEncrypted(WebUrls.signIndexUrl, HashMap(), object : HttpCallback {
            override fun onSuccess(result: String?) {
                val bean = result?.parseJsonOrEmpty()
                if (bean == null || bean.optString("code") != "0") {
                    signStatus.postValue(false)
                    return
                }
                val data = bean.optJSONObject("data")
                if (data == null) {
                    signStatus.postValue(false)
                } else {
                    signStatus.postValue(data.optString("status") == "1")
                }
            }

            override fun onFailure(result: String?) {
                signStatus.postValue(false)
            }
        })
    }

    /**
     * Returns null on every failure path. A non-"0" code or a request failure also shows a toast.
     * An unparsable body or a missing data object returns null without any message.
     */
    suspend fun requestAward(id: String): Pair<String, String>? {
        return suspendCancellableCoroutine { cont ->
            HttpHelper.postEncrypted(WebUrls.signUrl, hashMapOf("id" to id), object : HttpCallback {
                override fun onSuccess(result: String?) {
                    val bean = result?.parseJsonOrEmpty()
                    if (bean == null) {
                        // The isActive guard keeps the callback from resuming a continuation that
                        // has already been cancelled or resumed.
                        if (cont.isActive) cont.resume(null)
                        return
                    }
                    if (bean.optString("code") != "0") {
                        ToastUtils.showToast(
                            bean.optString("message").ifEmpty { ResourceUtils.getString(R.string.dm) })
                        if (cont.isActive) cont.resume(null)
                        return
                    }

                    val data = bean.optJSONObject("data")
                    if (data == null) {
                        if (cont.isActive) cont.resume(null)
                        return
                    }
                    val awardMoney = data.optString("award")
                    val awardType = data.optString("award_type")
                    if (cont.isActive) cont.resume(Pair(awardMoney, awardType))
                }

                override fun onFailure(result: String?) {
                    // The failure text is shown as given. A null or empty text falls back to the
                    // same string resource.
                    ToastUtils.showToast(result.orEmpty().ifEmpty { ResourceUtils.getString(R.string.dm) })
                    if (cont.isActive) cont.resume(null)
                }
            })
        }
    }
}
