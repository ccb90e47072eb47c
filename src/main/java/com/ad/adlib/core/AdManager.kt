/*
 * Acts as a single shared entry point for ad logic. It keeps one AdController and passes most
 * queries and events to it unchanged; until setAdController runs, callers get the fixed answers of
 * NoOpAdController. init prepares the TopOn SDK: it first opts out of mac and imei upload and
 * installs the GDT and Kuaishou custom controllers, then calls ATSDK.init. It also builds
 * encrypted request parameters and request ids.
 */
package com.ad.adlib.core

import android.app.Application
import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.controller.GdtCustomController
import com.ad.adlib.controller.KsCustomController
import com.anythink.core.api.ATNetworkConfig
import com.anythink.core.api.ATSDK
import com.anythink.core.api.ATSDKInitListener
import com.anythink.network.gdt.GDTATInitManager
import com.anythink.network.ks.KSATInitManager
import com.soldetec.business.AppHolder
import com.soldetec.business.crypto.ParamCipher
import com.soldetec.business.util.ResourceUtils
import com.soldetec.lib.common.util.JsonUtils
import com.xiaoxian.adlib.R

import java.util.HashMap
import java.util.Locale
import java.util.UUID

object AdManager {
    /**
     * Starts as NoOpAdController, so calls made before setAdController get its constant results,
     * such as shouldBid returning false.
     */
    private var adController: AdController = NoOpAdController()

    fun getAdController(): AdController = adController

    /**
     * 注入广告控制实现
     */
    fun setAdController(controller: AdController) {
        // Every forwarding method below reads this field on each call, so the new controller takes
        // effect for all later calls at once.
        adController = controller
    }

    /**
     * 初始化TopOn SDK
     */
    fun init(app: Application) {
        // Runs before the custom controllers are set and before ATSDK.init, so the opt-out is in
        // place when the SDK starts.
        ATSDK.deniedUploadDeviceInfo("mac", "imei")
        //广点通定制化接口
        GDTATInitManager.getInstance()
            .setGDTATCustomController(GdtCustomController())

        //快手定制化接口
        KSATInitManager.getInstance()
            .setKSATCustomController(KsCustomController())

        // A default config with no per-network settings.
        val networkConfig = ATNetworkConfig
            .Builder()
            .build()

        // The app id and secret come from string resources, and the init result goes to
        // AdInitListener.
        ATSDK.init(
            AppHolder.getApplication(),
            ResourceUtils.getString(R.string.top_on_app_id),
            ResourceUtils.getString(R.string.top_on_app_secret),
            networkConfig, AdInitListener()
        )
    }

    /**
     * 广告位是否可用
     */
    fun isPlacementFiltered(placementId: String?): Boolean {
        // Returns the controller's filter flag as it is, so true means the placement is filtered.
        return adController.isPlacementFiltered(placementId)
    }

    /**
     * 是否应该bid
     */
    fun shouldBid(placementId: String?, ecpm: Double?): Boolean {
        return adController.shouldBid(placementId, ecpm)
    }

    /**
     * 获取广告位的ecpm
     */
    fun getPlacementEcpm(placementId: String?): Double {
        return adController.getPlacementEcpm(placementId)
    }

    /**
     * 构建加密的请求参数
     */
    fun buildRequestParams(adRequestInfo: AdRequestInfo?, ecpm: Double): String {
        // HashMap gives no fixed key order to the serialized JSON.
        val params: MutableMap<String, String> = HashMap()
        // ecpm is scaled by 100 and kept to two decimals, e.g. 1.5 becomes "150.00". String.format
        // uses Locale.US, so the decimal separator is always a dot.
        params["biddingprice"] = String.format(Locale.US, "%.2f", ecpm * 100)
        // A null request or null field becomes an empty string, so no value in the map is ever
        // null.
        params["gametype"] = adRequestInfo?.gameType ?: ""
        params["pgtype"] = adRequestInfo?.pgType ?: ""
        params["adtype"] = ""

        params["platform"] = ""

        // The map is turned into JSON without HTML escaping and then encrypted, so callers receive
        // only the cipher string.
        return ParamCipher.encryptString(JsonUtils.mapToJsonNoHtmlEscaping(params))
    }

    /**
     * 广告请求的请求id
     */
    fun generateRequestId(): String {
        // The millisecond timestamp digits are followed directly by the 36-character UUID text,
        // with no separator.
        return "" + System.currentTimeMillis() + UUID.randomUUID()
    }

    /**
     * Both callbacks are empty, so a failed SDK init is not reported or retried here.
     */
    class AdInitListener : ATSDKInitListener {
        override fun onSuccess() {
            //sdk初始化成功
        }

        override fun onFail(errorMsg: String) {
            //sdk初始化失败
        }
    }

    fun isUncountedPgType(pgType: String?): Boolean {
        return adController.isUncountedPgType(pgType)
    }

    fun isAdAvailable(): Boolean {
        return adController.isAdAvailable()
    }

    fun isPlacementClosed(placementId: String?): Boolean {
        return adController.isPlacementClosed(placementId)
    }

    fun isEnabled(): Boolean {
        return adController.isEnabled()
    }

    fun isEcpmAllowed(ecpm: Double?): Boolean {
        return adController.isEcpmAllowed(ecpm)
    }

    fun getEcpmReportBatchSize(): Int {
        return adController.getEcpmReportBatchSize()
    }

    /**
     * Unlike the methods around it, this does not consult the controller, and its result does not
     * depend on placementId.
     */
    fun getPlacementKey(placementId: String?): String {
        return ""
    }

    fun onEcpmReportUploaded() {
        adController.onEcpmReportUploaded()
    }

    /**
     * The reward-video hooks only forward to the controller; with NoOpAdController they do
     * nothing.
     */
    fun onRewardVideoLoaded() {
        adController.onRewardVideoLoaded()
    }

    fun onRewardVideoClicked() {
        adController.onRewardVideoClicked()
    }

    fun onRewardGranted() {
        adController.onRewardGranted()
    }
}
