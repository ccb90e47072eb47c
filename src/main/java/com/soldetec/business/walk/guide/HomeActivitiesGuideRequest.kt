/*
 * Posts the account token to the suspension index endpoint and turns the JSON reply into a
 * HomeActivitiesGuideBean for the caller. fetchHomeActivitiesGuide builds the form map and hands a
 * GuideResponseCallback to HttpHelper.postEncrypted. That callback parses the body in onSuccess
 * and reports null from onFailure, so the caller sees either a bean or null.
 */
package com.soldetec.business.walk.guide

import android.text.TextUtils
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.walk.bean.HomeActivitiesGuideBean
import com.soldetec.business.walk.bean.HomeActivitiesInfo
import org.json.JSONObject

class HomeActivitiesGuideRequest {
    /**
     * The callback may be null; the request is still sent and its result is then dropped.
     */
    fun fetchHomeActivitiesGuide(callback: ((HomeActivitiesGuideBean?) -> Unit)?) {
        val paramsMap = java.util.HashMap<String, String>()
        paramsMap["lt"] = DeviceParams.getAccountToken()
        HttpHelper.postEncrypted(
            WebUrls.suspensionIndexUrl,
            paramsMap,
            GuideResponseCallback(callback)
        )
    }

    /**
     * Holds the caller's nullable callback; onSuccess and onFailure each invoke it once.
     */
    private class GuideResponseCallback(
        private val callback: ((HomeActivitiesGuideBean?) -> Unit)?
    ) : HttpCallback {
        override fun onSuccess(response: String?) {
            // Stays null unless the body is non-empty, parses, has code "0" and has a data object.
            var result: HomeActivitiesGuideBean? = null
            if (!TextUtils.isEmpty(response)) {
                try {
                    val json = JSONObject(response)
                    // optString gives an empty string for a missing code, so a reply without a
                    // code counts as failure.
                    if ("0" == json.optString("code")) {
                        val data = json.optJSONObject("data")
                        if (data != null) {
                            // result is set before the fields are filled; status falls back to 0
                            // when absent.
                            val bean = HomeActivitiesGuideBean()
                            result = bean
                            bean.status = data.optInt("status")
                            val infoJson = data.optJSONObject("info")
                            // When info is absent, bean.info keeps whatever default
                            // HomeActivitiesGuideBean gives it.
                            if (infoJson != null) {
                                val info = HomeActivitiesInfo()
                                info.text = infoJson.optString("text")
                                info.icon_url = infoJson.optString("icon_url")
                                info.jump_type = infoJson.optString("jump_type")
                                info.jump_url = infoJson.optString("jump_url")
                                info.ext_info = infoJson.optString("ext_info")
                                bean.info = info
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A body that is not valid JSON lands here, and result stays null.
                    e.printStackTrace()
                }
            }
            callback?.invoke(result)
        }

        /**
         * The error text is ignored; failure looks the same as an unparsable reply.
         */
        override fun onFailure(error: String?) {
            callback?.invoke(null)
        }
    }
}
