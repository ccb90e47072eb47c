package com.soldetec.business.welcome.splash

/**
 * Work the splash starts for the screens after it, while it shows (after privacy consent): the
 * remote config poll, whose answer (review switch, bottom tabs, ad switches and floors) the main
 * screen and the ads read.
 */
object SplashPreloader {

    @JvmStatic
    fun preload() {
        SplashPollingHelper.startPolling()
    }
}
