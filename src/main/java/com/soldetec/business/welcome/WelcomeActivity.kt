/*
 * Acts as the cold-start splash: it either leaves at once or runs the privacy check, then
 * initialization, then the splash. The splash starts a progress animation and a preload. After 500
 * ms it may ask the launcher to pin a widget, then runs a coroutine that waits for a target-user
 * fetch. That coroutine then either loads an ad or holds the screen for at least 2000 ms before
 * opening MainActivity with the launch extras. widgetPinned links the pin request to an extra 1500
 * ms wait, and firstLaunch stops the splash from being set up twice.
 */
package com.soldetec.business.welcome

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import com.bubu.qingsong.R
import com.soldetec.business.AppHolder
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.login.helper.LoginHelper
import com.soldetec.business.main.manager.PrivacyPolicyManager
import com.soldetec.business.main.view.activity.MainActivity
import com.soldetec.business.nativeh5.view.widget.CustomProgressBar
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.welcome.init.AppInitializer
import com.soldetec.business.welcome.splash.SplashAdPresenter
import com.soldetec.business.welcome.splash.SplashContract
import com.soldetec.business.welcome.splash.SplashPreloader
import com.soldetec.business.widget.WidgetE
import com.soldetec.business.widget.base.BaseAppWidgetProvider
import com.soldetec.common.helper.AppNavigator
import com.soldetec.common.manager.SrManager
import com.soldetec.lib.common.util.MainHandler
import com.ad.adlib.core.AdManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class WelcomeActivity : BaseActivity(), SplashContract.View2 {

    private var adPresenter: SplashAdPresenter? = null
    /**
     * Set only once a pin request has been sent, not when the user accepts it. runSplashTask reads
     * it to add a 1500 ms wait.
     */
    private var widgetPinned: Boolean = false
    /**
     * Cleared on the first showSplash call, so any later call returns before the layout, presenter
     * and delayed task are built again.
     */
    private var firstLaunch: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When MainActivity is already in the stack, this activity closes with no privacy check,
        // initialization or splash.
        if (AppNavigator.isMainActivityInStack()) {
            finish()
            return
        }
        // Initialization and the splash run only inside the callback given to checkPrivacyPolicy.
        PrivacyPolicyManager.checkPrivacyPolicy(this) {
            AppInitializer.initIfEligible(AppHolder.getApplication())
            showSplash()
        }
    }

    private fun showSplash() {
        if (!firstLaunch) return
        firstLaunch = false

        setContentView(R.layout.ai)
        adPresenter = SplashAdPresenter(true, this)
        // The post delays the animation start until the progress bar is attached and the queued
        // main-thread work has run.
        findViewById<CustomProgressBar>(com.soldetec.wanduoduo.R.id.loading_progress)?.post {
            adPresenter?.animateProgress(findViewById<CustomProgressBar>(com.soldetec.wanduoduo.R.id.loading_progress))
        }
        SplashPreloader.preload()
        // The pin request runs before runSplashTask, so widgetPinned is already set when the
        // coroutine reads it.
        findViewById<CustomProgressBar>(com.soldetec.wanduoduo.R.id.loading_progress).postDelayed({
            pinFirstAvailableWidget()
            runSplashTask()
        }, 500)
    }

    /** 请求固定一个尚未添加的桌面组件 */
    private fun pinFirstAvailableWidget() {
        if ((VerifyCodeSwitch.isEnabled)) return
        var target: WidgetE? = null
        var addedCount = 0
        // target is the first widget in enum order whose pref flag is false.
        for (widget in WidgetE.values().asList()) {
            if (GlobalPrefs.getBoolean(widget.widgetType, false)) {
                addedCount++
                continue
            }
            if (target == null) target = widget
        }
        // For example, if WidgetE had three values and only the first were flagged, addedCount
        // would be 1 and the second value would be the target. If every value is flagged, no
        // request is made.
        if (addedCount != WidgetE.values().size) {
            requestPinWidget(target?.providerClass)
        }
    }

    private fun requestPinWidget(providerClass: Class<*>?) {
        if (providerClass == null) return
        // requestPinAppWidget needs API 26. The next check also returns when the launcher does not
        // support pinning.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val context = this
        val wm = AppWidgetManager.getInstance(context)
        if (!wm.isRequestPinAppWidgetSupported) return
        val pinIntent = Intent(context, providerClass).apply { action = BaseAppWidgetProvider.ACTION_ADD }
        val provider = ComponentName(context, providerClass)
        // The PendingIntent broadcasts ACTION_ADD to the provider class when the pin succeeds.
        wm.requestPinAppWidget(provider, null, PendingIntent.getBroadcast(context, 0, pinIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        widgetPinned = true
    }

    private fun runSplashTask() {
        lifecycleScope.launch {
            if (widgetPinned) delay(1500)
            // startTime is taken after the optional 1500 ms wait, so the 2000 ms minimum counts
            // from the start of the fetch.
            val startTime = System.currentTimeMillis()
            // The fetch is capped at 5000 ms. On timeout the result is null and is ignored, and
            // the flow carries on.
            withTimeoutOrNull(5000) {
                SrManager.getInstance().fetchTargetUser()
            }
            // With ads enabled, nothing here calls onFinish. Leaving is up to the presenter, which
            // holds this activity as its view.
            if (AdManager.isEnabled()) {
                adPresenter?.loadAd(this@WelcomeActivity, findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.ad_container))
            } else {
                val elapsed = System.currentTimeMillis() - startTime
                // Waits out the rest of 2000 ms: if elapsed is 800 ms, it finishes after about
                // 2000 ms. At 2000 ms or more, it finishes at once.
                if (elapsed < 2000) delay(2000 - elapsed)
                onFinish()
            }
        }
        // This runs on the main handler 1000 ms after the coroutine is launched, independent of it
        // and even if the activity has finished by then.
        MainHandler.getInstance().postDelayed({ LoginHelper.refresh() }, 1000L)
    }

    override fun onResume() {
        super.onResume()
        adPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        adPresenter?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reached from the no-ad timer or through the presenter. MainActivity is started before this
     * activity finishes.
     */
    override fun onFinish() {
        val mainIntent = Intent()
        mainIntent.setClass(this, MainActivity::class.java)
        // The launch extras (intent_tag, intent_url from AppNavigator.launchApp) go on to the main
        // screen.
        intent?.extras?.let { mainIntent.putExtras(it) }
        startActivity(mainIntent)
        finish()
        overridePendingTransition(R.anim.m, R.anim.n)
    }

    /**
     * The back key-up is swallowed, so the splash cannot be left before onFinish.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyUp(keyCode, event)
    }

    override fun isSwipeBackEnabled(): Boolean = false
    override fun useImmersiveMode(): Boolean = false

    /** The cold splash never opens the hot splash over itself. */
    override fun canShowHotSplash(): Boolean = false
}
