/*
 * Keeps two persisted channel identifiers and the user's level string, restoring them from
 * GlobalPrefs when the object is first used. Saving an identifier stores it and launches a
 * coroutine that asks the server for the level. A changed level replaces userLevel and is passed
 * to AdPlacements. Server replies also store the calculated and real levels and set
 * DeviceParams.referrer to whether the two match. Two JSON configs fill lists: one lists page
 * types that are not counted and sets a count threshold, the other lists the levels for which
 * isOpenObscuration returns true.
 */
package com.soldetec.business.userlevel

import android.text.TextUtils
import android.util.Log
import com.ad.adlib.core.AdPlacements
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.http.ApiClient
import com.soldetec.business.ktx.parseJsonOrEmpty
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 用户等级管理器，单例对象，负责管理用户等级信息
 * 包括GT渠道信息的存储、用户等级计算、配置更新等功能
 */
object UserLevelManager {
    var gtCid = ""
    private var gtGtcid = ""

    /**
     * Default threshold of 5; updateConfig replaces it with "count_num", falling back to 5 when
     * that key is absent.
     */
    var countNum = 5

    /**
     * Copy-on-write lists let readers iterate while an update clears and refills them, though a
     * read between the clear and the refill sees an empty or partial list.
     */
    private val uncountPgTypes = CopyOnWriteArrayList<String>()
    private val openObscurations = CopyOnWriteArrayList<String>()

    /**
     * Starts at "B", is replaced in init by the stored real level, and is later replaced by levels
     * fetched in saveIds.
     */
    @JvmStatic
    var userLevel: String = "B"

    /**
     * 初始化方法，从全局属性中读取GT渠道ID和用户等级信息
     */
    init {
        gtCid = GlobalPrefs.getString("key_gt_cid", "")
        gtGtcid = GlobalPrefs.getString("key_gt_gtcid", "")
        // With nothing stored, the default "null" differs from the default real level "B", so
        // referrer starts as "false".
        val scaUserLevel = GlobalPrefs.getString("user_cal_level", "null")
        userLevel = GlobalPrefs.getString("user_real_level", "B")
        DeviceParams.referrer = (scaUserLevel == userLevel).toString()
    }

    fun getGtGtcid(): String {
        return gtGtcid
    }

    /**
     * 保存GT渠道gtcId
     */
    fun saveGtcId(gtcId: String = "") {
        // Passes the current gtCid, so only the second identifier can change here; the level
        // request is launched either way.
        saveIds(gtCid, gtcId)
    }

    /**
     * 保存GT渠道ID信息，并尝试获取用户等级
     */
    private fun saveIds(c_c_id: String?, c_gt_c_id: String?) {
        // 保存渠道ID
        if (!c_c_id.isNullOrEmpty() && c_c_id != gtCid) {
            gtCid = c_c_id
            GlobalPrefs.putString("key_gt_cid", c_c_id)
        }
        if (!c_gt_c_id.isNullOrEmpty() && c_gt_c_id != gtGtcid) {
            gtGtcid = c_gt_c_id
            GlobalPrefs.putString("key_gt_gtcid", c_gt_c_id)
        }
        // 尝试异步获取用户等级信息
        MainScope().launch {
            val cUserLevel = getUserLevel(gtCid, gtGtcid)
            // Example: stored "B" and server "A" sets userLevel to "A" and applies it to the
            // placements; a server "B" changes nothing.
            if (cUserLevel != userLevel) {
                userLevel = cUserLevel
                AdPlacements.Placements.applyLevel(cUserLevel)
            }
        }
    }

    /**
     * 从服务器获取用户等级信息
     */
    suspend fun getUserLevel(c_c_id: String, c_gt_c_id: String): String {
        // When logged out, no request is made and the current level comes back, so callers see no
        // change.
        if (!DeviceParams.isLoggedIn()) return userLevel
        val url = WebUrls.userLevelUrl
        val params = hashMapOf(
            "cid" to c_c_id,
            "gtcid" to c_gt_c_id
        )
        val result = ApiClient.request(url, params)
        if (result is Result2.Success) {
            val jsonStr = result.data
            val json = jsonStr.parseJsonOrEmpty()
            // Only a success reply with code "0" and a data object is used; any other reply
            // returns the current userLevel. A missing field comes back as an empty string from
            // optString.
            if (json.optString("code") == "0") {
                val data = json.optJSONObject("data")
                data?.let {
                    val cal_level = it.optString("user_cal_level")
                    val real_level = it.optString("user_real_level")
                    GlobalPrefs.putString("user_cal_level", cal_level)
                    GlobalPrefs.putString("user_real_level", real_level)
                    DeviceParams.referrer = (cal_level == real_level).toString()
                    Log.i("USER_LEVEL_INFO", "user_cal_level:${cal_level}__________user_real_level:${real_level}")
                    // userLevel is not assigned here; the caller compares and assigns it.
                    return real_level
                }
            }
        }
        return userLevel
    }

    fun isUncountPgType(pg_type: String?): Boolean {
        // Exact, case-sensitive match; null gives false because empty strings are never added.
        return uncountPgTypes.contains(pg_type)
    }

    /**
     * 更新配置信息，包括不计数的页面类型和计数阈值
     */
    fun updateConfig(config: JSONObject?) {
        // Cleared first, so a null config leaves the list empty, and a parse error leaves it
        // partly filled instead of keeping the old entries.
        uncountPgTypes.clear()
        if (config != null) {
            try {
                val pgArray = config.optJSONArray("uncount_pgtypes_str")
                if (pgArray != null && pgArray.length() > 0) {
                    for (i in 0 until pgArray.length()) {
                        val pg = pgArray.optString(i)
                        if (!TextUtils.isEmpty(pg)) {
                            uncountPgTypes.add(pg)
                        }
                    }
                }

                countNum = config.optInt("count_num", 5)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateOpenObscuration(config: JSONObject?) {
        openObscurations.clear()
        if (config != null) {
            try {
                val obscuration = config.optJSONArray("open_obscuration")
                if (obscuration != null && obscuration.length() > 0) {
                    for (i in 0 until obscuration.length()) {
                        val ober = obscuration.optString(i)
                        if (!TextUtils.isEmpty(ober)) {
                            openObscurations.add(ober)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isOpenObscuration(): Boolean {
        for (itemLever in openObscurations) {
            // Case-insensitive, so a config entry "a" matches level "A"; an empty list gives
            // false.
            if (userLevel.equals(itemLever, ignoreCase = true)) {
                return true
            }
        }
        return false
    }
}
