/*
 * Paces one ad placement. A remote JSON config sets the interval, the daily cap and the required
 * request number. Show and request times and counts are stored as JSON in GlobalPrefs under the
 * subclass's cache key. The init block restores that state, the record methods update it and write
 * it back, and canShowAd combines the checks. Daily counters drop to zero once their timestamp is
 * no longer today, and no ad can pass until loadConfig succeeds.
 */
package com.soldetec.business.interstitial

import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.lib.common.util.DurationFormatter
import org.json.JSONObject
import kotlin.math.abs

abstract class AdConfig(private val cacheKey: String) {
    /** 广告间隔次序。 */
    var number=0
    /** 广告轮播间隔时间 单位：分钟。 */
    var interval=0
    /** 广告展示上限。 */
    var cap=0
    /** 上一次广告的展示时间。 */
    var lastShowTime = 0L
    /** 上一次广告请求的时间。 */
    var lastRequestTime = 0L
    /** 当日广告的展示次数。 */
    var showCount = 0
    /** 当日广告请求的次数。 */
    var requestCount = 0

    /**
     * Becomes true only after interval, cap and number all parse; until then canShowAd returns
     * false.
     */
    var configLoaded = false

    init {
        // If the cache is missing or malformed, the fields keep their zero defaults; a parse that
        // fails partway keeps whatever keys were read before the failure.
        val cachedData = GlobalPrefs.getString(cacheKey, null)
        if (cachedData != null) {
            try {
                val jsonObject = JSONObject(cachedData)
                lastShowTime = jsonObject.getLong("lastShowAdTime")
                showCount = jsonObject.getInt("showAdCount")
                lastRequestTime = jsonObject.getLong("lastRequestTime")
                requestCount = jsonObject.getInt("requestCount")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadConfig(config: JSONObject?) {
        if (config != null) {
            try {
                // A missing key throws before configLoaded is set, though fields read earlier may
                // already be overwritten.
                this.interval = config.getInt("interval")
                this.cap = config.getInt("cap")
                this.number = config.getInt("number")
                configLoaded = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun canShowAd(): Boolean {
        return configLoaded && meetsRequestNumber() && isUnderCap() && !isWithinInterval()
    }

    /**
     * With number=3, today's request count must reach 3; number=0 always passes.
     */
    fun meetsRequestNumber(): Boolean {
        return getCurrentRequestCount() >= number
    }

    fun isUnderCap(): Boolean {
        return this.getCurrentShowCount() < this.cap
    }

    fun isWithinInterval(): Boolean {
        val timeDifference = System.currentTimeMillis() - this.lastShowTime
        // abs makes a future lastShowTime count as elapsed too. Example: interval=5 and last show
        // 299 s ago gives 299 <= 300, so the ad is blocked.
        val elapsedSeconds = (abs(timeDifference.toDouble()) / 1000).toInt()
        return elapsedSeconds <= this.interval * 60
    }

    fun recordShow() {
        this.lastShowTime = System.currentTimeMillis()
        // Reading through getCurrentShowCount first resets a previous day's count, so the first
        // show of a new day stores 1.
        this.showCount = this.getCurrentShowCount()
        this.showCount++
        this.saveState()
    }
    /**
     * Moves only the timestamp, which restarts the interval without using up the cap.
     */
    fun recordLastShowTime() {
        this.lastShowTime = System.currentTimeMillis()
        this.saveState()
    }

    fun recordRequest() {
        this.lastRequestTime = System.currentTimeMillis()
        // Same daily reset as recordShow, applied to requests.
        this.requestCount = this.getCurrentRequestCount()
        this.requestCount++
        this.saveState()
    }

    private fun saveState() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("lastShowAdTime", this.lastShowTime)
            jsonObject.put("showAdCount", this.showCount)
            jsonObject.put("lastRequestTime", this.lastRequestTime)
            jsonObject.put("requestCount", this.requestCount)
            GlobalPrefs.putString(cacheKey, jsonObject.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCurrentShowCount(): Int {
        if (!DurationFormatter.isToday(this.lastShowTime)) {
            // This reset changes only the in-memory value; it is persisted at the next saveState.
            this.showCount = 0
        }
        return this.showCount
    }

    private fun getCurrentRequestCount(): Int {
        if (!DurationFormatter.isToday(this.lastRequestTime)) {
            this.requestCount = 0
        }
        return this.requestCount
    }
}
