/*
 * Runs a periodic network request on a java.util.Timer, with the period in seconds persisted in
 * GlobalPrefs under the subclass key. Each fetch first triggers ad-config, user-level and status
 * refreshes, then sends the subclass request. Non-empty bodies go to handleResponse on a
 * background thread, while failures schedule up to three 30-second retries on the main-thread
 * Handler. start must run once before the timer ticks; setInterval and restart rebuild the task on
 * the existing Timer.
 */
package com.soldetec.business.polling

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.soldetec.business.ad.AdConfigManager
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.http.HttpRequest
import com.soldetec.business.push.report.PushLogger
import com.soldetec.business.userlevel.UserLevelManager
import com.soldetec.common.manager.SrManager
import com.soldetec.lib.common.util.ThreadUtil
import java.util.Timer
import java.util.TimerTask

abstract class PollingWorker {
    companion object

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var started = false
    protected var failureCount = 0
    /**
     * Period in seconds; 300 is both the default and the minimum that setInterval accepts.
     */
    private var interval = 300L
    /**
     * Delay in seconds before the first tick: zero at first start, then equal to the new interval
     * after setInterval, so the restarted timer does not fire at once.
     */
    private var initialDelay = 0L
    private val handler = Handler(Looper.getMainLooper())
    private var lastRequestTime = 0L
    /**
     * Updated after every handled response or failure; checkAndRefresh measures elapsed time from
     * it.
     */
    protected var lastActiveTime: Long = System.currentTimeMillis()

    protected abstract fun getConfigKey(): String
    protected fun onInit() {}
    protected fun onResponseReceived(response: String?) {}

    /**
     * Runs during base construction, before subclass fields are initialised, so getConfigKey must
     * not rely on subclass fields.
     */
    init {
        loadInterval()
    }

    private fun loadInterval() {
        interval = GlobalPrefs.getLong(getConfigKey(), interval)
        onInit()
    }

    @Synchronized
    fun start() {
        // Repeated calls are ignored, so start schedules only one timer task.
        if (started) return
        started = true
        startTimer()
    }

    fun checkAndRefresh() {
        // Example: with interval 300, a call 301000 ms after the last activity fetches
        // immediately; earlier calls do nothing.
        if (System.currentTimeMillis() - lastActiveTime >= interval * 1000) {
            lastActiveTime = System.currentTimeMillis()
            failureCount = 0
            fetchData()
        }
    }

    open fun setInterval(newInterval: Long) {
        // An accepted value is saved and the timer is rescheduled.
        if (newInterval >= 300 && newInterval != interval) {
            interval = newInterval
            initialDelay = newInterval
            GlobalPrefs.putLong(getConfigKey(), newInterval)
            restart()
        }
    }

    private fun startTimer() {
        if (timer == null) timer = Timer()
        // A fresh TimerTask is needed each time because a cancelled task cannot be scheduled
        // again.
        timerTask = object : TimerTask() {
            override fun run() {
                // Each scheduled tick resets the failure counter so retries start over.
                failureCount = 0
                fetchData()
            }
        }
        timer!!.schedule(timerTask, initialDelay * 1000, interval * 1000)
    }

    private fun stopTimer() {
        // Only the task is cancelled; the Timer thread is kept and reused by startTimer.
        timerTask?.cancel()
    }

    protected abstract fun createRequest(): HttpRequest

    protected abstract fun handleResponse(response: String?)

    protected abstract fun getEventType(): String

    private fun fetchData() {
        lastRequestTime = System.currentTimeMillis()
        AdConfigManager.fetchAdConfig()
        UserLevelManager.saveGtcId()
        SrManager.getInstance().fetchSrStatus()
        HttpHelper.execute(createRequest(), object : HttpCallback {
            override fun onSuccess(response: String?) {
                // Handling moves off the callback thread, and exceptions are routed into the
                // failure path.
                ThreadUtil.execute {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            handleResponse(response)
                            failureCount = 0
                        }
                        onResponseReceived(response)
                        lastActiveTime = System.currentTimeMillis()
                    } catch (e: Exception) {
                        handleFailure(e.message)
                    }
                }
            }

            override fun onFailure(error: String?) {
                handleFailure(error)
            }

            private fun handleFailure(error: String?) {
                // 连续失败少于 3 次时，30 秒后重试
                if (failureCount < 3) scheduleRetry()
                // Counting after the check gives at most three retries: counts 0, 1 and 2 each
                // schedule one, and at 3 retrying stops until a tick or refresh resets the
                // counter.
                failureCount++
                lastActiveTime = System.currentTimeMillis()
                PushLogger.logEvent(getEventType(), "00002", "", error)
            }
        })
    }

    private fun scheduleRetry() {
        // Retries are posted to the main-looper Handler, so these fetches start on the main thread
        // rather than the Timer thread.
        handler.postDelayed({ fetchData() }, 30000)
    }

    @Synchronized
    fun restart() {
        stopTimer()
        startTimer()
    }
}
