package com.ad.adlib.core

/**
 * 默认空实现
 */
class NoOpAdController : AdController {
    /**
     * Reports ads as available and enabled, yet no placement is filtered, cached or closed, and it
     * never bids.
     */
    override fun isAdAvailable(): Boolean = true
    override fun isEnabled(): Boolean = true
    override fun isPlacementFiltered(placementId: String?): Boolean = false
    override fun shouldBid(placementId: String?, ecpm: Double?): Boolean = false
    override fun isEcpmAllowed(ecpm: Double?): Boolean = true
    override fun getPlacementEcpm(placementId: String?): Double = 0.0
    override fun hasCache(placementId: String?): Boolean = false
    override fun isPlacementClosed(placementId: String?): Boolean = false
    /**
     * Fixed at 5 even though load does nothing.
     */
    override fun getRetryCount(): Int = 5
    override fun clearCache() {}
    override fun getEcpm(): Double = 0.0
    override fun onRewardVideoLoaded() {}
    override fun onRewardVideoClicked() {}
    override fun onRewardGranted() {}
}
