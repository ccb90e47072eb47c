package com.ad.adlib.core

/**
 * 默认空实现
 */
class NoOpAdController : AdController {
    /**
     * Reports ads as available and enabled, yet no placement is filtered or closed, no page type
     * is left uncounted, and it never bids.
     */
    override fun isAdAvailable(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun isPlacementFiltered(placementId: String?): Boolean = false
    override fun shouldBid(placementId: String?, ecpm: Double?): Boolean = false
    override fun isEcpmAllowed(ecpm: Double?): Boolean = true
    override fun getPlacementEcpm(placementId: String?): Double = 0.0
    override fun isUncountedPgType(pgType: String?): Boolean = false
    override fun isPlacementClosed(placementId: String?): Boolean = false
    /**
     * Fixed at 5, the same default as UserLevelManager.countNum.
     */
    override fun getEcpmReportBatchSize(): Int = 5
    override fun onEcpmReportUploaded() {}
    override fun getSecondSplashEcpmFloor(): Double = 0.0
    override fun onRewardVideoLoaded() {}
    override fun onRewardVideoClicked() {}
    override fun onRewardGranted() {}
}
