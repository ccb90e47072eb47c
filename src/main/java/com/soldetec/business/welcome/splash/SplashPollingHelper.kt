/*
 * Gives the splash screen one entry point that starts PollingManager2 polling.
 */
package com.soldetec.business.welcome.splash

import com.soldetec.business.polling.PollingManager2

/**
 * 启动页轮询帮助类
 */
object SplashPollingHelper {

    /**
     * 启动轮询
     */
    fun startPolling() {
        PollingManager2.start()
    }
}
