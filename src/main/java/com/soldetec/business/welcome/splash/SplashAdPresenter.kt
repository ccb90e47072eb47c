/*
 * Loads a splash ad and tells the view, at most once, when the splash may close. loadAd runs in
 * viewModelScope, so it is cancelled if the ViewModel is cleared and runs on the main thread,
 * which keeps the three flags on one thread. It waits for requestSplash, capped at 18 s, pads cold
 * starts to 2 s, then calls finishOnce. onPause and onResume gate that call so a finish raised
 * while paused is held until the next resume. animateProgress fills a progress bar on its own
 * timer, separate from the ad flow.
 */
package com.soldetec.business.welcome.splash

import android.animation.ValueAnimator
import android.app.Activity
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ad.adlib.factory.SplashAdManager
import com.soldetec.business.nativeh5.view.widget.CustomProgressBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class SplashAdPresenter(
    private val coldStart: Boolean,
    private val view: SplashContract.View2
) : ViewModel() {
    /**
     * Stays true after the first delivered finish, so later calls never reach the view again.
     */
    private var finishedOnce = false
    private var paused = false
    /**
     * Records a finish that arrived while paused; onResume consumes it and clears it.
     */
    private var finishPending = false

    fun isColdStart() = coldStart

    fun loadAd(activity: Activity, layout: FrameLayout) {
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            // withTimeoutOrNull returns null after 18000 ms, so a request that hangs still falls
            // through to finishOnce.
            withTimeoutOrNull(18000L) {
                SplashAdManager.requestSplash(
                    activity,
                    layout,
                    if (isColdStart()) "open" else "openhot"
                )
            }
            // On a cold start that finished quickly, keep the splash shown a while longer
            if (isColdStart()) {
                // Example: a 500 ms request waits a further 1500 ms, about 2000 ms in all; a 2500
                // ms request waits nothing. Hot starts skip the padding.
                val elapsed = System.currentTimeMillis() - startTime
                if (elapsed < 2000L) delay(2000L - elapsed)
            }
            finishOnce()
        }
    }

    fun onResume() {
        paused = false
        if (finishPending) {
            finishPending = false
            // The deferred finish goes through the same finishedOnce guard, so a resume after
            // finishing does nothing.
            finishOnce()
        }
    }

    fun onPause() {
        paused = true
    }

    private fun finishOnce() {
        // While paused (the user left through the ad) the finish waits for the next resume.
        if (paused) {
            finishPending = true
            return
        }
        if (!finishedOnce) {
            finishedOnce = true
            view.onFinish()
        }
    }

    fun animateProgress(progressBar: CustomProgressBar) {
        // Goes from 0 to 100 over 3000 ms, about 33 points a second; each Int value becomes a
        // Float for setProgress.
        val animator = ValueAnimator.ofInt(0, 100).apply {
            duration = 3000
            addUpdateListener {
                progressBar.setProgress((it.animatedValue as Int).toFloat())
            }
        }
        animator.start()
    }
}
