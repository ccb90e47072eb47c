package com.soldetec.business.ad

import com.ad.adlib.core.AdController
import com.soldetec.business.common.view.dialog.PriorityDialog
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.userlevel.UserLevelManager
import com.soldetec.common.manager.AppFloatViewManager

class SplashAdConfig : AdController {
    /**
     * Set only by onRewardVideoClicked() while obscuration is on; onRewardVideoLoaded() clears it
     * and onRewardGranted() uses it up.
     */
    private var dialogPending = false

    override fun isAdAvailable(): Boolean = !VerifyCodeSwitch.isEnabled
    override fun isPlacementClosed(placementId: String?): Boolean = AdConfigManager.isPositionDisabled(placementId)
    override fun isPlacementFiltered(placementId: String?): Boolean = AdConfigManager.isAdFiltered(placementId)
    override fun shouldBid(placementId: String?, ecpm: Double?): Boolean = AdConfigManager.filterLowEcpmAd(placementId, ecpm)
    override fun getPlacementEcpm(placementId: String?): Double = AdConfigManager.getAdEcpm(placementId)

    override fun isEnabled(): Boolean {
        return AdConfigManager.tryShowOpenAd()
    }

    override fun isEcpmAllowed(ecpm: Double?): Boolean {
        return AdConfigManager.isFirstOpenEcpmExceeded(ecpm)
    }

    // Falls back to 0 when no splash config is available
    override fun getSecondSplashEcpmFloor(): Double {
        return (AdConfigManager.openSplashConfig?.secondOpenEcpm ?: 0.0)
    }

    override fun onEcpmReportUploaded() {
        UserLevelManager.saveGtcId()
    }

    override fun isUncountedPgType(pgType: String?): Boolean {
        return UserLevelManager.isUncountPgType(pgType)
    }

    override fun getEcpmReportBatchSize(): Int = UserLevelManager.countNum

    override fun onRewardVideoLoaded() {
        // Clears a flag left by an earlier onRewardVideoClicked(), so onRewardGranted() after this
        // load cannot raise the congratulate dialog from a stale click.
        dialogPending = false
        AppFloatViewManager.getInstance().setTipsEnabled(true)
    }

    override fun onRewardVideoClicked() {
        if (UserLevelManager.isOpenObscuration()) {
            dialogPending = true
            AppFloatViewManager.getInstance().removeRewardTip()
        }
    }

    override fun onRewardGranted() {
        // Needs both conditions and clears the flag, so a second onRewardGranted(), or one with no
        // onRewardVideoClicked() under obscuration, does nothing.
        if (UserLevelManager.isOpenObscuration() && dialogPending) {
            dialogPending = false
            PriorityDialog.setCongratulatePending(true)
        }
    }
}
