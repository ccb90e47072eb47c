/*
 * Buffers two kinds of ad logs in local databases and uploads them in batches. addLog stores a raw
 * TopOn log string, and addUserLog stores a JSON record of ecpm and routeId; each then starts a
 * background upload once its table holds enough rows. Each upload method claims its own volatile
 * flag inside a synchronized block, reads one batch, posts it, and deletes those rows only when
 * the server answers with "0". If the request fails or the answer is anything else, the rows stay
 * and are sent again on a later trigger.
 */
package com.ad.adlib.report

import com.ad.adlib.bean.AdRequestInfo
import com.ad.adlib.core.AdManager
import com.ad.adlib.report.db.TopOnLogDatabase
import com.ad.adlib.report.db.TopOnLogEntity
import com.ad.adlib.report.userdb.UserAdLogDatabase
import com.ad.adlib.report.userdb.UserAdLogEntity
import com.anythink.core.api.ATAdInfo
import com.google.gson.reflect.TypeToken
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.http.ApiClient
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.lib.common.util.JsonUtils
import com.soldetec.lib.common.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.math.BigDecimal

object AdLogReporter {

    /**
     * These TypeToken subclasses carry the generic map type to Gson, so stored JSON content is
     * read back as a map.
     */
    class TopOnLogMapType : TypeToken<MutableMap<String, Any>?>()
    class UserAdLogMapType : TypeToken<MutableMap<String, Any>?>()

    private val topOnLogDao = TopOnLogDatabase.instance.dao
    /**
     * Set under the lock and cleared without it on each exit path, so it is volatile to make the
     * clear visible to other threads.
     */
    @Volatile
    private var isTopOnUploading = false

    private val userAdLogDao = UserAdLogDatabase.instance.dao
    @Volatile
    private var isUserAdLogUploading = false

    /**
     * 添加TopOn日志并尝试上传
     */
    fun addLog(logContent: String) {
        // The insert runs on the caller's thread, and only the count and the upload move to the IO
        // dispatcher.
        topOnLogDao.insert(TopOnLogEntity(0, logContent))
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // The check is strictly greater than 10, so the 11th stored row triggers an
                // upload. The upload sends at most 10 rows, so at least one row remains.
                if (topOnLogDao.countLogs() > 10) {
                    uploadTopOnLogSuspend()
                }
            }
        }
    }

    /**
     * 添加用户行为日志并尝试上传
     */
    fun addUserLog(info: AdRequestInfo?, atAdInfo: ATAdInfo?) {
        info ?: return
        MainScope().launch {
            withContext(Dispatchers.IO) {
                // Nothing is recorded for a page type that AdManager reports as uncounted.
                if (AdManager.isUncountedPgType(info.pgType)) return@withContext
                val reportMap = HashMap<String, Any?>()
                // A missing ecpm becomes "0". BigDecimal avoids exponent notation: 1.0E-4 is
                // stored as "0.00010".
                val ecpmStr = atAdInfo?.ecpm?.toString() ?: "0"
                reportMap["ecpm"] = BigDecimal(ecpmStr).toPlainString()
                reportMap["routeId"] = info.routeId
                val content = JsonUtils.mapToJsonNoHtmlEscaping(reportMap)
                userAdLogDao.insert(UserAdLogEntity(0, content))
                // The upload threshold and the batch size are both AdManager.ecpmReportBatchSize.
                if (userAdLogDao.countLogs() >= AdManager.getEcpmReportBatchSize()) {
                    uploadUserAdLogSuspend()
                }
                // 切回主线程
                withContext(Dispatchers.Main) { }
            }
        }
    }

    fun uploadTopOnLog() {
        MainScope().launch {
            withContext(Dispatchers.IO) { uploadTopOnLogSuspend() }
        }
    }

    private suspend fun uploadTopOnLogSuspend() {
        // Only one upload of this kind runs at a time. A concurrent caller returns at once, and
        // its rows wait for the next trigger.
        synchronized(this) {
            if (isTopOnUploading) return
            isTopOnUploading = true
        }
        // 要同步的日志
        val logs = topOnLogDao.selectLogs(10)
        // The flag is reset on this early exit as well.
        if (logs.isNullOrEmpty()) {
            isTopOnUploading = false
            return
        }

        val uploadList = mutableListOf<Map<String, Any?>>()
        logs.forEach {
            // Rows with null content are left out of the payload, but they are still in logs and
            // are deleted when the upload succeeds.
            val content = it.content ?: return@forEach
            val contentMap = JsonUtils.fromJson<Map<String, Any?>>(content, TopOnLogMapType().type)
            uploadList.add(contentMap)
        }
        val properties = HashMap<String, Any?>()
        properties["content"] = uploadList// 要上传的内容

        val map = DeviceParams.getAppCommonParams()
        // 在原userinfo参数中写入adlv
        try {
            // A null or non-JSON userinfo makes the JSONObject constructor throw. The exception is
            // caught, and the parameters are sent without adlv.
            val userInfoStr = map["userinfo"].toString()
            JSONObject(userInfoStr).apply {
                put("adlv", DeviceParams.getReferrer())
                map["userinfo"] = toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        properties["param"] = map
        val propertiesJson = JsonUtils.mapToJsonNoHtmlEscaping(properties)

        val requestResult = ApiClient.postContent(WebUrls.topOnLogBatchUrl, propertiesJson, true)
        if (requestResult is Result2.Success) {
            val json = try {
                JSONObject(requestResult.data as String)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            // Rows are deleted only when status is "0". On a failed request, unparsable body or
            // other status they are kept for retry.
            if ("0" == json?.optString("status")) {
                logs.forEach { topOnLogDao.delete(it) }
            }
        }
        isTopOnUploading = false
    }

    private suspend fun uploadUserAdLogSuspend() {
        synchronized(this) {
            if (isUserAdLogUploading) return
            isUserAdLogUploading = true
        }
        // The batch size is read again here, so it may differ from the threshold that triggered
        // this upload.
        val logSize = AdManager.getEcpmReportBatchSize()
        // 获得数据库中用户行为数据
        val logs = userAdLogDao.selectLogs(logSize)
        if (logs.isNullOrEmpty()) {
            isUserAdLogUploading = false
            return
        }
        // The sum covers every row's ecpm string; for example, rows holding "0.5" and "1.25" give
        // 1.75.
        var ecpmTotal = 0.0  // 累计金额
        logs.forEach { log ->
            val content = log.content ?: return@forEach
            val userAdLog = JsonUtils.fromJson<Map<String, Any>>(content, UserAdLogMapType().type)
            ecpmTotal += StringUtils.toDouble(userAdLog["ecpm"] as String?)
        }
        val postBody = hashMapOf(
            "ecpm_total" to ecpmTotal.toString(),
            "ecpm_times" to logSize.toString(),
            "ecpm_list" to JsonUtils.toJson(logs)
        )

        val requestResult = ApiClient.request(WebUrls.reportEcpmUrl, postBody)
        if (requestResult is Result2.Success) {
            val json = (requestResult.data as String?)?.parseJsonOrEmpty()
            // A code of "0" runs AdManager's callback first and then removes the uploaded rows.
            if ("0" == json?.optString("code")) {
                AdManager.onEcpmReportUploaded()
                logs.forEach { userAdLogDao.delete(it) }
            }
        }
        isUserAdLogUploading = false
    }

}
