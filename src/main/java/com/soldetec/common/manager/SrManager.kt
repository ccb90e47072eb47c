package com.soldetec.common.manager

import com.soldetec.business.WebUrls
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.http.ApiClient
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Whether the server counts this device as a target user. Non-target users keep the review
 * switch (VerifyCodeSwitch) on. The last answer is kept in GlobalPrefs, so a start without network
 * uses it; until the first answer the device is not a target user.
 *
 * Request: WebUrls.srConfigUrl (e_p, common params only). Reply: {"code":"0","data":{"status":"1"}},
 * status "1" = target user.
 */
class SrManager private constructor() {

    @Volatile
    var isTargetUser: Boolean = GlobalPrefs.getBoolean(KEY_TARGET_USER, false)
        private set

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Fire-and-forget refresh. */
    fun fetchSrStatus() {
        scope.launch { fetchTargetUser() }
    }

    /** Asks the server and returns the resulting flag (the cached one when the request fails). */
    suspend fun fetchTargetUser(): Boolean {
        val result = ApiClient.request(WebUrls.srConfigUrl, HashMap())
        if (result is Result2.Success) {
            parseTargetUser(result.data)?.let { update(it) }
        }
        return isTargetUser
    }

    private fun parseTargetUser(body: String): Boolean? = try {
        val json = JSONObject(body)
        if (json.optString("code") == "0") {
            json.optJSONObject("data")?.optString("status")?.let { it == "1" }
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun update(targetUser: Boolean) {
        if (targetUser == isTargetUser) return
        isTargetUser = targetUser
        GlobalPrefs.putBoolean(KEY_TARGET_USER, targetUser)
        VerifyCodeSwitch.refreshState()
    }

    companion object {
        private const val KEY_TARGET_USER = "key_sr_target_user"

        private val shared: SrManager by lazy { SrManager() }

        fun getInstance(): SrManager = shared
    }
}
