/*
 * Runs a repeating interstitial over whichever activity is on top, as a singleton.
 * startInterstitialJob waits out the rest of the interval on the main thread, then calls loadAd.
 * loadAd counts a request and either skips or loads the ad. Both paths end in
 * recordTimeAndRestartJob, which stamps lastShowTime and schedules the next run. The loop stops
 * when the cap is reached, VerifyCodeSwitch is enabled, the config is not loaded, or the app is in
 * the background. adLoading blocks overlapping loads, and DialogState.isShowing follows whether
 * the ad is on screen.
 */
package com.soldetec.business.interstitial

import android.app.Activity
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.factory.InterstitialAdFactory
import com.anythink.interstitial.api.ATInterstitial
import com.soldetec.business.app.base.ActivityLifecycleListener
import com.soldetec.business.app.core.ActivityStack
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.util.DialogState
import com.soldetec.lib.common.util.ActivityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeInterstitialManager private constructor() : AdConfig("key_home_interstitial_ad_config") {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HomeInterstitialManager() }
    }

    /**
     * Set from the load call until onAdLoadCallback; while it is true, startInterstitialJob
     * returns at once.
     */
    private var adLoading = false
    /**
     * Only one pending job is kept, because each start cancels the one before it.
     */
    private var interstitialJob: Job? = null

    fun startInterstitialJob() {
        // 如果广告正在交互中，或不符合广告展示条件，则不进行广告展示。
        if (adLoading || VerifyCodeSwitch.isEnabled || !configLoaded || !isUnderCap()) return
        // 取消之前未执行的广告展示任务。
        interstitialJob?.cancel()

        interstitialJob = CoroutineScope(Dispatchers.Main).launch {
            if (isWithinInterval()) {
                // Example: interval=2 gives 120000 ms; if the last show was 45 s ago, the delay is
                // 75000 ms. An interval of 0 falls back to 60000 ms.
                var interval = interval * 60 * 1000
                if (interval==0) interval = 1000 * 60
                val delayTime = interval - (System.currentTimeMillis() - lastShowTime)
                if (delayTime > 0) delay(delayTime)
            }
            // With no top activity the coroutine just ends, and nothing reschedules until
            // startInterstitialJob is called again.
            val topActivity = ActivityStack.getTopActivity() ?: return@launch
            // Adds a 5-second wait when the top activity's simple class name is HotSplashActivity.
            if (topActivity::class.java.simpleName == "HotSplashActivity") delay(5000)
            loadAd(topActivity)
        }
    }

    private fun recordTimeAndRestartJob() {
        //无论请求插屏广告是否成功，都需要对当前时间进行记录，无论成功或失败。
        recordLastShowTime()
        startInterstitialJob()
    }

    private fun loadAd(activity: Activity) {
        // Returns without restarting the job, so the loop pauses until something calls
        // startInterstitialJob again.
        if (!ActivityLifecycleListener.isForeground()||!isUnderCap()) return
        // The request is counted before the checks, so skipped attempts still move toward number.
        recordRequest()
        // 如果Activity已经被销毁，则不进行广告展示。
        if (ActivityUtils.isActivityInvalid(activity) || DialogState.isShowing || !meetsRequestNumber()) {
            // A skip still stamps lastShowTime, so the next attempt waits a full interval.
            recordTimeAndRestartJob()
            return
        }
        adLoading = true
        InterstitialAdFactory.loadFullScreenAdWithCallback(
            activity, "biginsertsycp",
            object : AdListener<ATInterstitial>() {
                override fun onAdLoadCallback(info: AdResultInfo<ATInterstitial>?) {
                    // Cleared before the restart, because otherwise startInterstitialJob would
                    // return immediately.
                    adLoading = false
                    recordTimeAndRestartJob()
                    //广告加载失败，重置展示状态。
                    if (info!!.status != 0) DialogState.isShowing = false
                }

                override fun onAdShow(info: AdResultInfo<ATInterstitial>?) {
                    DialogState.isShowing = true
                    // Only real shows raise the daily count that isUnderCap checks.
                    recordShow()
                }

                override fun onAdClose(info: AdResultInfo<ATInterstitial>?) {
                    DialogState.isShowing = false
                }
            })
    }
}
