/*
 * Drives the sign-in entry and its cash reward, keeping the results in two shared LiveData fields.
 * requestSignStatus fills signStatus from the index endpoint. showSignDialog loads the item list
 * into signItems and then opens AlipaySignDialog, whose callback either runs the reward chain or
 * shows an interstitial ad. The reward chain runs strictly in order: rewarded video, sign request,
 * withdrawal of the returned money, then a refresh of status and list. Coroutines run on the
 * activity's lifecycleScope when the context is a ComponentActivity, otherwise on a MainScope.
 */
package com.soldetec.business.task.alipaycash

import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.ad.adlib.factory.InterstitialAdFactory
import com.ad.adlib.factory.VideoAdFactory
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.http.ApiClient
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.business.takecash.AliPayTakeCashHelper
import com.soldetec.business.takecash.bean.WithdrawBean
import com.soldetec.business.task.alipaycash.bean.AlipaySignItemBean
import com.soldetec.lib.common.util.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 支付宝签到管理
 */
object AlipaySignManager {

    /**
     * Posted with postValue from the HTTP callback. It is true only when code is "0", data exists
     * and showStatus is "1"; every other path posts false.
     */
    val signStatus = MutableLiveData<Boolean>()
    /**
     * Replaced after each successful list fetch and read back as that fetch's return value.
     */
    val signItems = MutableLiveData<List<AlipaySignItemBean>>()

    /** 请求签到状态  */
    fun requestSignStatus() {
        HttpHelper.postEncrypted(WebUrls.signActIndexUrl, HashMap<String, String>(), object : HttpCallback {
            override fun onSuccess(result: String?) {
                val json = result?.parseJsonOrEmpty()
                // A null result gives a null json, so the comparison with "0" fails and the status
                // becomes false. The code must be exactly the string "0".
                if (json?.optString("code") != "0") {
                    signStatus.postValue(false)
                    return
                }
                val data = json.optJSONObject("data")
                if (data == null) {
                    signStatus.postValue(false)
                    return
                }
                signStatus.postValue(data.optString("showStatus") == "1")
            }
            override fun onFailure(message: String?) {
                signStatus.postValue(false)
            }
        })
    }

    /**
     * 签到管理的协程作用域：context 为 ComponentActivity 时使用其 lifecycleScope，否则使用 MainScope。
     */
    fun resolveScope(context: Context): CoroutineScope {
        val lifecycleOwner = context as? ComponentActivity
        // Any other context gets a new MainScope on each call, which is not tied to a lifecycle.
        return lifecycleOwner?.lifecycleScope ?: MainScope()
    }

    /** 显示签到弹出页面 */
    fun showSignDialog(context: Context) {
        resolveScope(context).launch {
            (context as? BaseActivity)?.showLoading()
            // A failed fetch hides the loading view and ends the coroutine, so no dialog opens. On
            // success the dialog is shown before loading is hidden.
            fetchSignInfoList() ?: run { (context as? BaseActivity)?.hideLoading(); return@launch }
            AlipaySignDialog(context)
                .setBindCallback { bind ->
                    if (bind) {
                        getCashReward(context)
                    } else {
                        // 展示插入广告 smallall
                        showInsertAd(context as Activity)
                    }
                }
                .show()
            (context as? BaseActivity)?.hideLoading()
        }
    }

    /** 页面输出签到信息列表接口 */
    private suspend fun fetchSignInfoList(): List<AlipaySignItemBean>? {
        // The request sends the account token under "lt"; doSign sends the same parameter.
        val result = ApiClient.request(WebUrls.signActListUrl, hashMapOf("lt" to DeviceParams.getAccountToken()))
        if (result !is Result2.Success) return null
        val json = result.data?.parseJsonOrEmpty()
        if (json?.optString("code") != "0") return null
        val dataStr = json.optJSONObject("data")?.optString("list")
        // Setting value directly works here because the calling coroutines resume on the main
        // dispatcher of lifecycleScope or MainScope.
        signItems.value = JsonUtils.jsonToList(dataStr, AlipaySignItemBean::class.java)
        return signItems.value
    }

    /** 领取现金奖励：激励视频 → 签到 → 提现 → 刷新状态与列表 */
    private fun getCashReward(context: Context) {
        resolveScope(context).launch {
            // 1. 激励视频
            val ok = showRewardVideo(context)
            // An unfinished video stops the whole chain, so there is no sign request, withdrawal
            // or refresh.
            if (!ok) return@launch
            // 2. 签到，返回 (num, money)
            val sign = doSign() ?: return@launch
            // 3. 提现签到返回的 money
            val wd = WithdrawBean().apply { gameType = "bigtcdb"; price = sign.second; source = "7" }
            val success = AliPayTakeCashHelper().withdrawTransaction(context, wd)
            if (success) {
                // 4. 提现成功后的处理
                showSignSuccessDialog(context)
            }
            // The refresh runs whether the withdrawal succeeded or not, but only if the video and
            // sign steps both succeeded.
            requestSignStatus()
            fetchSignInfoList()
        }
    }

    /** 签到提现成功后调用；当前不做任何处理 */
    fun showSignSuccessDialog(context: Context) {
        resolveScope(context).launch {
        }
    }

    /** 激励视频播放，返回是否完成观看 */
    private suspend fun showRewardVideo(context: Context): Boolean =
        suspendCancellableCoroutine { cont ->
            if (context is ComponentActivity) {
                // Only the first and third components of the callback argument are destructured.
                // Status 0 resumes true, while 2 and any other status each show their own toast
                // and resume false.
                VideoAdFactory.watchRewardVideoWithCallback(context, "rewardvideozfbdk") { (status, _, adValueParams) ->
                    // 状态 0 视为观看成功
                    if (status == 0) {
                        // The isActive check means only the first callback resumes, and it skips
                        // resuming once the coroutine is cancelled.
                        if (cont.isActive) cont.resume(true)
                    } else {
                        if (status == 2) {
                            ToastUtils.showToast("\u89c6\u9891\u64ad\u653e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                        } else {
                            ToastUtils.showToast("\u89c6\u9891\u4e0d\u89c1\u4e86\uff0c\u8bf7\u4e0b\u6b21\u518d\u8bd5")
                        }
                        if (cont.isActive) cont.resume(false)
                    }
                }
            } else {
                // A context that is not a ComponentActivity cannot host the video, so the result
                // is false at once.
                cont.resume(false)
            }
        }

    /** 展示插屏广告，广告位 insertsmallall */
    private fun showInsertAd(activity: Activity) {
        InterstitialAdFactory.loadDialogCloseFullScreenAd(activity, "insertsmallall", null)
    }

    /** 签到领取接口，返回 (num, money) */
    private suspend fun doSign(): Pair<String, String>? {
        val result = ApiClient.request(WebUrls.signActSignUrl, hashMapOf("lt" to DeviceParams.getAccountToken()))
        if (result !is Result2.Success) return null
        val json = result.data?.parseJsonOrEmpty()
        if (json?.optString("code") != "0") return null
        val data = json.optJSONObject("data") ?: return null
        // The pair is ordered (num, money); getCashReward reads only the money.
        return data.optString("num") to data.optString("money")
    }
}
