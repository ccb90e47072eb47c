/*
 * Decides, as a singleton, whether to show an interstitial over the given activity on a hot
 * launch. Each judgeShowAd call waits 500 ms on the main thread and counts a request. It loads the
 * ad only if the activity is still valid and canShowAd passes. Only onAdShow changes state, by
 * recording the show. Failures do not stamp lastShowTime, and nothing schedules a follow-up
 * attempt.
 */
package com.soldetec.business.interstitial

import android.app.Activity
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.core.AdListener
import com.ad.adlib.factory.InterstitialAdFactory
import com.anythink.interstitial.api.ATInterstitial
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.lib.common.util.ActivityUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HotLaunchInterstitialManager private constructor() : AdConfig("key_hot_launch_interstitial_ad_config") {
    companion object {
        /**
         * Created once, so every caller shares the state restored from its cache key.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HotLaunchInterstitialManager() }
    }

    fun judgeShowAd(activity: Activity) {
        if (!VerifyCodeSwitch.isEnabled){
            // Each call starts its own coroutine, so quick repeated calls each count a request.
            MainScope().launch {
                delay(500)
                // Counting comes before the check, so with number=1 the first attempt of a day can
                // already pass.
                recordRequest()
                // Example: cap=2 with two shows today makes isUnderCap false, so nothing loads.
                if (!ActivityUtils.isActivityInvalid(activity) && canShowAd()) {
                    InterstitialAdFactory.loadHotLaunchAdWithCallback(
                        activity, "insertytcp",
                        object : AdListener<ATInterstitial>() {
                            override fun onAdLoadCallback(info: AdResultInfo<ATInterstitial>?) {
                                super.onAdLoadCallback(info)
                            }

                            override fun onAdShow(info: AdResultInfo<ATInterstitial>?) {
                                super.onAdShow(info)
                                // Also sets lastShowTime, which starts the interval that blocks
                                // the next canShowAd.
                                recordShow()
                            }

                            override fun onAdClose(info: AdResultInfo<ATInterstitial>?) {
                                super.onAdClose(info)
                            }
                        })
                }
            }
        }
    }
}
