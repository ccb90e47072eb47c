/*
 * Keeps ad gating state in one singleton: per-position floor eCPM configs from the server,
 * disabled ad positions, and the splash-ad config with daily counters. The init block restores all
 * of this from GlobalPrefs on first access. fetchAdConfig swaps the map asynchronously.
 * filterLowEcpmAd stamps a filter time, and isAdFiltered compares that time with limit_time in
 * minutes. tryShowOpenAd is called once per app open and gates splash ads on number, interval and
 * cap, persisting its counters after every call.
 */
package com.soldetec.business.ad

import android.text.TextUtils
import com.ad.adlib.bean.AdConfigInfo
import com.ad.adlib.bean.OpenSplashRemoteConfig
import com.google.gson.reflect.TypeToken
import com.soldetec.business.WebUrls
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.http.ApiClient
import com.soldetec.lib.common.util.DurationFormatter
import com.soldetec.lib.common.util.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object AdConfigManager {

    //广告配置信息
    var adConfigMap = HashMap<String, AdConfigInfo>()
        private set

    // 已关闭的广告位置
    private val disabledPositions = CopyOnWriteArrayList<String>()

    /**
     * When this is null there are no splash limits: tryShowOpenAd always allows, and
     * isFirstOpenEcpmExceeded always returns false.
     */
    var openSplashConfig: OpenSplashRemoteConfig? = null
        private set

    /**
     * This value also marks the current day. tryShowOpenAd resets it to "now" on the first call of
     * a new day, so before that day's first shown ad it holds the reset time.
     */
    private var lastValidOpenTime = 0L // 记录上次可展示开屏广告的时间
    private var todayOpenCount = 0 // 记录用户当天打开app次数
    private var todayValidOpenCount = 0 // 记录当天可展示的开屏广告次数

    /**
     * Returns at once and does its work on GlobalScope. A non-success response leaves the current
     * map untouched.
     */
    fun fetchAdConfig() {
        GlobalScope.launch {
            val result = ApiClient.request(WebUrls.floorEcpmConfigUrl)

            if (result !is Result2.Success) {
                return@launch
            }

            try {
                // 解析JSON数据 APP基准动态ecpm配置
                val jsonObject = result.data
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { JSONObject(it).optJSONObject("data") }

                // Parsing fills a temporary map outside the lock. Non-object values are skipped.
                // For example, {"data":{"splash":{"ecpm":1.5,"limit_time":10}}} yields key splash
                // with ecpm 1.5 and limit_time 10. A missing ecpm becomes NaN, and since ecpm <
                // NaN is always false, filterLowEcpmAd never filters that position.
                val tempAdConfigMap = HashMap<String, AdConfigInfo>()

                jsonObject?.let {
                    val keyIterators: Iterator<*>? = it.keys()

                    while (keyIterators != null && keyIterators.hasNext()) {
                        val key = keyIterators.next() as String
                        val jsonObject1 = it.optJSONObject(key) ?: continue
                        val configAdInfo = AdConfigInfo()
                        configAdInfo.ecpm = jsonObject1.optDouble("ecpm")
                        configAdInfo.limit_time = jsonObject1.optInt("limit_time")
                        // 放配置信息到广告配置集合中
                        tempAdConfigMap[key] = configAdInfo
                    }
                }

                // Carrying over lastFilterTime keeps a position that is inside its limit window
                // filtered across a refresh. Positions missing from the new data are dropped along
                // with their stamps.
                synchronized(AdConfigManager) {
                    // 原广告配置集合中如果有此广告配置，把此广告记录的"最后一次ecpm达标失败时间"更新到新集合中
                    for (key in tempAdConfigMap.keys) {
                        if (adConfigMap.containsKey(key)) {
                            val newAdConfigInfo = tempAdConfigMap[key] ?: continue
                            val oldAdConfigInfo = adConfigMap[key]
                            newAdConfigInfo.lastFilterTime =
                                oldAdConfigInfo?.lastFilterTime ?: 0
                        }
                    }

                    // 清除原集合，并添加刷新数据
                    adConfigMap.clear()
                    // Clear and putAll run under the same lock the readers use, so they never see
                    // a half-filled map. The cache written next is what init restores.
                    adConfigMap.putAll(tempAdConfigMap)

                    //广告配置信息保存到本地
                    GlobalPrefs.putString(
                        "key_ad_config_cache",
                        JsonUtils.toJson(adConfigMap)
                    )
                }
            } catch (e: Exception) {
                // A malformed response leaves the previous map and cache in place.
                e.printStackTrace()
            }
        }
    }

    /**
     * Rebuilds the disabled set from scratch. Each element has the form {position:[...],
     * onoff:bool}, and onoff defaults to true. The raw array is saved first so that init can
     * replay it. Later elements win for the same position:
     * [{"position":["a","b"],"onoff":false},{"position":["b"]}] first adds a and b, then removes
     * b, leaving only a.
     */
    fun updatePositionSwitches(jsonArray: JSONArray) {
        // 先清除掉广告位置的开关数据
        clearDisabledPositions()
        GlobalPrefs.putString("ad_position_onoff", jsonArray.toString())

        try {
            var jsonObject: JSONObject
            var jsonArray1: JSONArray?
            var adPosition: String
            var onOff: Boolean

            for (i in 0 until jsonArray.length()) {
                jsonObject = jsonArray.optJSONObject(i)
                jsonArray1 = jsonObject.optJSONArray("position")

                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    // 获取广告位置的开关状态
                    onOff = jsonObject.optBoolean("onoff", true)
                    if (onOff) {
                        //打开开关，则移除关闭的广告位置
                        for (j in 0 until jsonArray1.length()) {
                            removeDisabledPosition(jsonArray1.optString(j))
                        }
                    } else {
                        //关闭开关，则记录关闭的广告位置
                        for (j in 0 until jsonArray1.length()) {
                            adPosition = jsonArray1.optString(j)
                            addDisabledPosition(adPosition)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 尝试展示开屏广告
     */
    fun tryShowOpenAd(): Boolean {
        // Counts every call as one app open. For example, with number=3, interval=300 and cap=2:
        // opens 1 and 2 return false; open 3 shows; open 4 is blocked if it comes within 300 s of
        // that ad, otherwise it shows; after two ads the cap blocks the rest of the day.
        todayOpenCount++
        val isToday = DurationFormatter.isToday(lastValidOpenTime)
        // The first call ever, with a stamp of 0, or the first call on a new day resets the
        // counters and stamps now. isToday stays false only for this call.
        if (!isToday) {
            // 重置
            todayOpenCount = 1
            todayValidOpenCount = 0
            lastValidOpenTime = System.currentTimeMillis()
            GlobalPrefs.putLong(
                "key_open_last_valid_open_time", lastValidOpenTime
            )
        }

        val openSplashRemoteConfig = openSplashConfig
        var canShowOpenAd: Boolean
        // With no config, every open may show.
        if (openSplashRemoteConfig == null) {
            canShowOpenAd = true
        } else {
            // todayOpenCount includes the current open, so number=3 allows the third open of the
            // day.
            if (todayOpenCount >= openSplashRemoteConfig.number) {
                // 达到开屏广告次数阈值
                if (isToday) {
                    // 距离上次展示开屏广告，是否达到最小间隔时间
                    val currentTime = System.currentTimeMillis()
                    // interval is in seconds; interval=300 blocks for 300,000 ms after the last
                    // shown ad. Before today's first ad the stamp is only the day's start. The
                    // 1..<currentTime range ignores an unset or future timestamp.
                    canShowOpenAd =
                        !(todayValidOpenCount > 0 && lastValidOpenTime in 1..<currentTime && currentTime - lastValidOpenTime < openSplashRemoteConfig.interval * 1000)
                } else {
                    // On the first call of a new day the interval check is skipped, because the
                    // stamp was just reset.
                    canShowOpenAd = true
                }
                if (canShowOpenAd) {
                    // 检查是否达到每日对广告数量的最大限制
                    canShowOpenAd = todayValidOpenCount < openSplashRemoteConfig.cap
                }
            } else {
                // Opens below the number threshold never show an ad.
                canShowOpenAd = false
            }
        }

        // The stamp and valid count change only when an ad may show, so the interval is measured
        // from the last allowed ad.
        if (canShowOpenAd) {
            lastValidOpenTime = System.currentTimeMillis()
            todayValidOpenCount++
            GlobalPrefs.putLong(
                "key_open_last_valid_open_time",
                lastValidOpenTime
            )
            GlobalPrefs.putInt("key_open_today_valid_num", todayValidOpenCount)
        }

        // The total open count is saved on every call, whether or not an ad may show.
        GlobalPrefs.putInt("key_open_today_num", todayOpenCount)

        return canShowOpenAd
    }

    /**
     * 保存开屏广告相关的配置信息
     */
    fun saveOpenSplashConfig(str: String?) {
        // Missing fields become 0. With cap 0, every open that reaches the threshold is then
        // blocked by the cap check. With number 0, the threshold is met from the first open.
        try {
            if (!TextUtils.isEmpty(str)) {
                val jsonObject = JSONObject(str)
                val config = OpenSplashRemoteConfig()
                openSplashConfig = config
                config.firstOpenEcpm = jsonObject.optDouble("first_ecpm", 0.0)
                config.secondOpenEcpm = jsonObject.optDouble("second_ecpm", 0.0)
                config.cap = jsonObject.optInt("cap", 0)
                config.number = jsonObject.optInt("number", 0)
                config.interval = jsonObject.optInt("interval", 0)
            } else {
                // An empty or null string clears the config, and the cleared value is persisted as
                // well.
                openSplashConfig = null
            }

            // 保存开屏广告相关的配置信息
            GlobalPrefs.putString(
                "key_open_ad_config",
                JsonUtils.toJson(openSplashConfig)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 判断 ecpm 是否超过了 开屏广告对应的首次价值阈值
     */
    fun isFirstOpenEcpmExceeded(ecpm: Double?): Boolean {
        // A firstOpenEcpm of 0 or less disables the check, and a null ecpm counts as 0. With
        // firstOpenEcpm 2.0, an ecpm of 2.5 returns true, but 2.0 returns false because the
        // comparison is strict.
        val openSplashRemoteConfig = openSplashConfig ?: return false

        return openSplashRemoteConfig.firstOpenEcpm > 0
                && (ecpm ?: 0.0) > openSplashRemoteConfig.firstOpenEcpm
    }

    /**
     * 限制低价值广告展示（如果广告的ecpm值低于基准动态ecpm，则在限制时间内不展示）
     */
    @Synchronized
    fun filterLowEcpmAd(adPosition: String?, ecpm: Double?): Boolean {
        // Unknown positions and null ecpm are never filtered. A strictly lower ecpm stamps
        // lastFilterTime and saves the map so the stamp survives a restart. isAdFiltered later
        // reads that stamp.
        if (!adConfigMap.containsKey(adPosition)) {
            return false
        }

        val adConfigInfo = adConfigMap[adPosition]
        val adEcpm = adConfigInfo?.ecpm ?: 0.0

        var isFilter = false
        if (ecpm != null && ecpm < adEcpm) {
            isFilter = true
        }

        if (isFilter) {
            adConfigInfo?.lastFilterTime = System.currentTimeMillis()    // 广告的ecpm达标失败时间
            GlobalPrefs.putString(
                "key_ad_config_cache",
                JsonUtils.toJson(adConfigMap)
            ) // 更新数据
            return true
        }

        return false
    }

    /**
     * 获取广告位的基准ecpm（底价）
     */
    @Synchronized
    fun getAdEcpm(adPosition: String?): Double {
        // Unknown positions report a floor of 0.0.
        if (!adConfigMap.containsKey(adPosition)) {
            return 0.0
        }
        val adConfigInfo = adConfigMap[adPosition]
        return adConfigInfo?.ecpm ?: 0.0
    }

    /**
     * 广告位是否在限制展示时间
     */
    @Synchronized
    fun isAdFiltered(adPosition: String?): Boolean {
        // limit_time is in minutes: with limit_time 10, the position stays filtered for 600,000 ms
        // after lastFilterTime. A position never filtered has stamp 0, so it stays open for any
        // realistic limit.
        if (!adConfigMap.containsKey(adPosition)) {
            return false
        }
        val adConfigInfo = adConfigMap[adPosition]
        val currentTime = System.currentTimeMillis()
        return adConfigInfo != null && currentTime - adConfigInfo.lastFilterTime < adConfigInfo.limit_time * 60 * 1000
    }

    /**
     * Reads the CopyOnWriteArrayList without locking; updates from updatePositionSwitches replace
     * its backing array.
     */
    fun isPositionDisabled(adPosition: String?): Boolean {
        return disabledPositions.contains(adPosition)
    }

    /**
     * Empty strings are never stored. Duplicates are kept, and removeDisabledPosition drops only
     * one copy.
     */
    private fun addDisabledPosition(adPosition: String) {
        if (TextUtils.isEmpty(adPosition)) {
            return
        }
        disabledPositions.add(adPosition)
    }

    private fun removeDisabledPosition(adPosition: String?) {
        if (disabledPositions.contains(adPosition)) {
            disabledPositions.remove(adPosition)
        }
    }

    private fun clearDisabledPositions() {
        disabledPositions.clear()
    }

    /**
     * Runs on first access to the object. The steps run in order inside one try, so an exception
     * stops the remaining restores. For example, bad switch JSON leaves the splash config and
     * counters at their defaults.
     */
    init {
        try {
            val adConfigJson = GlobalPrefs.getString(
                "key_ad_config_cache",
                "{}"
            )
            val configMap: HashMap<String, AdConfigInfo> = JsonUtils.fromJson(
                adConfigJson,
                object : TypeToken<HashMap<String?, AdConfigInfo?>?>() {
                }.type
            )

            adConfigMap.putAll(configMap)

            val localPositionJson =
                GlobalPrefs.getString("ad_position_onoff", "")
            if (!TextUtils.isEmpty(localPositionJson)) {
                val jsonArray = JSONArray(localPositionJson)
                // Replaying the saved array rebuilds disabledPositions and saves the same string
                // back.
                updatePositionSwitches(jsonArray)
            }

            val openSplashConfigJson =
                GlobalPrefs.getString("key_open_ad_config", "")
            if (!TextUtils.isEmpty(openSplashConfigJson)) {
                openSplashConfig = JsonUtils.fromJson(
                    openSplashConfigJson,
                    OpenSplashRemoteConfig::class.java
                )
            }

            lastValidOpenTime = GlobalPrefs.getLong("key_open_last_valid_open_time", 0L)
            todayOpenCount = GlobalPrefs.getInt("key_open_today_num", 0)
            todayValidOpenCount = GlobalPrefs.getInt("key_open_today_valid_num", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
