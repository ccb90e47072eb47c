package com.ad.adlib.core

/**
 * 广告控制接口
 */
interface AdController {

    /**
     * 广告是否有效
     */
    fun isAdAvailable(): Boolean

    /**
     * 是否启用广告
     */
    fun isEnabled(): Boolean

    /**
     * 单个广告位是否在ecpm未达标的冷却中
     */
    fun isPlacementFiltered(placementId: String?): Boolean

    /**
     * 是否应该bid
     */
    fun shouldBid(placementId: String?, ecpm: Double?): Boolean

    /**
     * ecpm是否满足广告
     */
    fun isEcpmAllowed(ecpm: Double?): Boolean

    /**
     * 获取广告位的ecpm
     */
    fun getPlacementEcpm(placementId: String?): Double

    /**
     * 广告位是否有缓存
     */
    fun hasCache(placementId: String?): Boolean

    /**
     * 广告位是否已关闭
     */
    fun isPlacementClosed(placementId: String?): Boolean

    /**
     * 重试次数
     */
    fun getRetryCount(): Int

    /**
     * 清除缓存
     */
    fun clearCache()

    /**
     * ecpm
     */
    fun getEcpm(): Double

    /**
     * 激励视频加载完成且未被过滤、即将展示时调用
     */
    fun onRewardVideoLoaded()

    /**
     * 激励视频被点击时调用
     */
    fun onRewardVideoClicked()

    /**
     * 激励视频发放奖励时调用
     */
    fun onRewardGranted()
}
