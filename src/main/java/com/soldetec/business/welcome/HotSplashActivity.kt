/*
 * Shows a splash screen with an ad over whatever screen is already open, then closes without
 * opening anything new. On creation it sets the splash layout and hands its progress bar and ad
 * container to a SplashAdPresenter. It passes resume and pause on to that presenter. When onFinish
 * runs, the activity finishes with a custom transition. Its onDestroy then asks
 * HotLaunchInterstitialManager whether to show an interstitial over the activity now on top of the
 * stack.
 */
package com.soldetec.business.welcome

import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout

import com.bubu.qingsong.R
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.core.ActivityStack
import com.soldetec.business.interstitial.HotLaunchInterstitialManager
import com.soldetec.business.nativeh5.view.widget.CustomProgressBar
import com.soldetec.business.welcome.splash.SplashAdPresenter
import com.soldetec.business.welcome.splash.SplashContract

class HotSplashActivity : BaseActivity(), SplashContract.View2 {

    private var splashAdPresenter: SplashAdPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSplashAd()
    }

    private fun initSplashAd() {
        setContentView(R.layout.ai)
        // This presenter gets false, where WelcomeActivity passes true. The progress animation
        // starts before the ad load, and both use views from the layout set just above.
        splashAdPresenter = SplashAdPresenter(false, this)
        splashAdPresenter?.animateProgress(findViewById<CustomProgressBar>(com.soldetec.wanduoduo.R.id.loading_progress))
        splashAdPresenter?.loadAd(this, findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.ad_container))
    }

    override fun onResume() {
        super.onResume()
        // The presenter is only created in onCreate, so the null-safe call skips it if creation
        // never reached initSplashAd.
        splashAdPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        splashAdPresenter?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //页面关闭时判断是否展示插屏
        HotLaunchInterstitialManager.instance.judgeShowAd(ActivityStack.getTopActivity())
    }

    /**
     * No new activity is started here, so finishing returns the user to the activity underneath,
     * which onDestroy then passes to the interstitial check.
     */
    override fun onFinish() {
        finish()
        overridePendingTransition(R.anim.m, R.anim.n)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // A back key-up returns true without calling super, so the default back handling there
        // cannot close the splash early.
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyUp(keyCode, event)
    }

    override fun isSwipeBackEnabled(): Boolean = false

    /**
     * The hot splash never opens another hot splash over itself, even after a trip to the
     * background.
     */
    override fun canShowHotSplash(): Boolean = false
}
