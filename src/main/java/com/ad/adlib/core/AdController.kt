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
     * 该页面类型是否不计入ecpm上报
     */
    fun isUncountedPgType(pgType: String?): Boolean

    /**
     * 广告位是否已关闭
     */
    fun isPlacementClosed(placementId: String?): Boolean

    /**
     * ecpm上报的条数阈值（即每批上报条数）
     */
    fun getEcpmReportBatchSize(): Int

    /**
     * ecpm上报成功后调用
     */
    fun onEcpmReportUploaded()

    /**
     * 第二个开屏广告的ecpm下限
     */
    fun getSecondSplashEcpmFloor(): Double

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
