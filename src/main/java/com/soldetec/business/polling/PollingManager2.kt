/*
 * Exposes static entry points that forward start, refresh checks and restarts to the single
 * PollingConfigWorker instance, creating it on first use.
 */
package com.soldetec.business.polling

/**
 * 轮询启动管理器
 * 职责：控制 PollingWorker 的生命周期（启动/检查/重启）
 */
object PollingManager2 {

    @JvmStatic
    fun start() {
        PollingConfigWorker.mInstance.start()
    }

    @JvmStatic
    fun checkAndRefresh() {
        PollingConfigWorker.mInstance.checkAndRefresh()
    }

    @JvmStatic
    fun restart() {
        PollingConfigWorker.mInstance.restart()
    }
}
