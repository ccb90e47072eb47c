/*
 * Polls a server config endpoint on the schedule that PollingWorker drives, and feeds the returned
 * polling_interval back into that schedule. On each tick createRequest builds the encrypted POST,
 * and handleResponse parses the body, applies the interval and keeps the raw text in lastResponse.
 * One shared instance exists, created on first access to mInstance.
 */
package com.soldetec.business.polling

import android.text.TextUtils
import com.soldetec.business.R
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.http.HttpRequest
import com.soldetec.business.polling.bean.PollingConfigInfo
import com.soldetec.business.polling.parser.PollingConfigParser
import com.soldetec.business.util.ResourceUtils

class PollingConfigWorker private constructor() : PollingWorker() {

    /**
     * Names where the interval is persisted in GlobalPrefs; the base constructor reads it during
     * construction.
     */
    override fun getConfigKey(): String = "queue_request_interval"

    override fun createRequest(): HttpRequest {
        val loggedIn = DeviceParams.isLoggedIn()
        val userId: String
        val hasLogin: String
        if (loggedIn) {
            userId = DeviceParams.getUserId()
            hasLogin = "1"
        } else {
            userId = "null"
            hasLogin = "0"
        }
        val params = HashMap<String, String>()
        params["ttaccid"] = userId
        params["version"] = DeviceParams.getVersionName()
        params["position"] = DeviceParams.getCity()
        params["haslogin"] = hasLogin
        params["apptypeid"] = ResourceUtils.getString(R.string.apptypeid)
        // Request and response use the same encryption mode tag.
        return HttpRequest.RequestBuilder()
            .setUrl(WebUrls.pollingConfigUrl)
            .setParams(params)
            .post()
            .setRequestEncryption("e_j")
            .setResponseEncryption("e_j")
            .build()
    }

    override fun getEventType(): String = "polling"

    /**
     * Any exception from parsing propagates to PollingWorker's success handler, which treats it as
     * a failure and may retry.
     */
    override fun handleResponse(response: String?) {
        val config = parseConfig(response)
        applyInterval(config)
        // An empty body leaves the previous lastResponse in place.
        if (!TextUtils.isEmpty(response)) {
            lastResponse = response
        }
    }

    private fun parseConfig(response: String?): PollingConfigInfo {
        return PollingConfigParser().parse(response)
    }

    private fun applyInterval(config: PollingConfigInfo?) {
        if (config == null) return
        // setInterval ignores values under 300 or equal to the current one, so for example a
        // polling_interval of 120 changes nothing.
        setInterval(config.polling_interval.toLong())
    }

    companion object {
        @JvmField
        var lastResponse: String? = ""

        /**
         * Synchronized lazy init yields one instance across threads; constructing it loads the
         * saved interval.
         */
        val mInstance: PollingConfigWorker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PollingConfigWorker() }
    }
}
