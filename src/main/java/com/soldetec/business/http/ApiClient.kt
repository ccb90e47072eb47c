/*
 * Wraps callback-based HTTP calls as suspend functions that return Result2<String>, so failures
 * arrive as values rather than as thrown exceptions. request() passes params to HttpHelper and
 * adapts its HttpCallback. postContent() builds its own gzip-compressed body and enqueues it on
 * HttpHelper.client. On success, request() strips an empty data field and, once AppHolder is
 * initialized, logs the call with device params merged in. Every error built here carries the code
 * "-1".
 */
package com.soldetec.business.http

import android.text.TextUtils
import com.beinasong.BeinasongHelper
import com.soldetec.business.AppHolder
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.arch.Result2
import com.soldetec.business.common.arch.ResultException
import com.soldetec.business.util.LogUtils
import com.soldetec.lib.common.util.JsonUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.DataOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.zip.GZIPOutputStream
import kotlin.coroutines.resume
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink

object ApiClient {

    // Removes an empty "data" object or array from the response
    private fun stripEmptyData(result: String): String {
        // Only the first matching pattern is removed, and the object form is checked first.
        // Example: {"code":0,"data":{}} becomes {"code":0}. A data key that comes first in the
        // object has no leading comma, so it is left in place.
        return when {
            result.contains(",\"data\":{}") -> result.replace(",\"data\":{}", "")
            result.contains(",\"data\":[]") -> result.replace(",\"data\":[]", "")
            else -> result
        }
    }

    private fun logRequest(url: String, params: HashMap<String, String>?, result: Result2<String>) {
        try {
            val responseStr = when (result) {
                is Result2.Success -> result.data
                is Result2.Error -> "code = ${result.exception.errCode} msg = ${result.exception.msg}"
            }
            // These puts write into the caller's map, so accid and deviceId remain in params after
            // the call returns.
            params?.put("accid", DeviceParams.getUserId())
            params?.put("deviceId", DeviceParams.getDeviceId())
            val tag = if (result is Result2.Success) "SUCCESS" else "FAILED"
            // The common params go in first, so a key that also appears in params is overwritten
            // by the caller's value.
            val finalParams = DeviceParams.getAppCommonParams()
            params?.let { finalParams.putAll(it) }
            LogUtils.debug(
                "API_LOG",
                "$tag\n"
                        + "URL = $url\n"
                        + "PARAMS = ${JsonUtils.toJson(finalParams)}\n"
                        + "RESULT = $responseStr\n"
            )
        } catch (e: Exception) {
            // A failure while building the log is only printed, so logging never turns a success
            // into an error.
            e.printStackTrace()
        }
    }

    suspend fun request(
        url: String,
        params: HashMap<String, String>? = null,
        mode: String? = "e_p",
        retryCount: Int = 0
    ): Result2<String> = suspendCancellableCoroutine { continuation ->
        val callback = object : HttpCallback {
            override fun onSuccess(rawResult: String?) {
                // A null or empty body is reported as an error with "result empty", not as an
                // empty success.
                val result = if (TextUtils.isEmpty(rawResult)) {
                    Result2.Error(ResultException("-1", "result empty"))
                } else {
                    val processedResult = stripEmptyData(rawResult!!)
                    val success = Result2.Success(processedResult)
                    // Logging runs only after AppHolder reports that it is initialized; the
                    // success result is returned either way.
                    if (AppHolder.isInited()) {
                        logRequest(url, params, success)
                    }
                    success
                }
                continuation.resume(result)
            }

            override fun onFailure(msg: String?) {
                continuation.resume(Result2.Error(ResultException("-1", msg)))
            }
        }

        // Any other mode, including null, takes the JSON path, and that path does not use
        // retryCount.
        if (mode == "e_p") {
            HttpHelper.postEncryptedWithRetry(url, params, retryCount, callback)
        } else {
            HttpHelper.postJson(url, params, callback)
        }
    }

    suspend fun postContent(
        url: String,
        content: String,
        encrypt: Boolean = false,
        headers: Map<String, String>? = null,
        mediaType: MediaType = MediaType.parse(
            "application/json;charset=UTF-8"
        )!!
    ): Result2<String> = suspendCancellableCoroutine { continuation ->
        try {
            when {
                // An empty url or empty content resumes at once with an error, and no call is
                // made.
                TextUtils.isEmpty(url) -> {
                    continuation.resume(Result2.Error(ResultException("-1", "接口地址不能为空")))
                }
                TextUtils.isEmpty(content) -> {
                    continuation.resume(Result2.Error(ResultException("-1", "content不能为空")))
                }
                else -> {
                    // With encrypt set, the body is BeinasongHelper.ep output passed through
                    // JsonUtils.mapToJsonNoHtmlEscaping, and the reply is passed through
                    // BeinasongHelper.dr.
                    val finalContent = if (encrypt) {
                        JsonUtils.mapToJsonNoHtmlEscaping(BeinasongHelper.ep(content))
                    } else {
                        content
                    }

                    // The request body is sent gzip-compressed
                    val body = object : RequestBody() {
                        override fun contentType(): MediaType? = mediaType

                        override fun writeTo(sink: BufferedSink) {
                            val outputStream = DataOutputStream(sink.outputStream())
                            val gzipOutputStream = GZIPOutputStream(outputStream)
                            gzipOutputStream.write(finalContent.toByteArray(Charsets.UTF_8))
                            gzipOutputStream.flush()
                            // Closing the gzip stream writes its trailer; without this, the server
                            // would receive an incomplete gzip stream.
                            gzipOutputStream.close()
                            outputStream.flush()
                            outputStream.close()
                        }
                    }

                    val requestBuilder = Request.Builder().url(url).post(body)
                    // Null header keys are skipped, and a null value is sent as an empty string.
                    headers?.forEach { (key: String?, value: String?) ->
                        if (key != null) {
                            requestBuilder.addHeader(key, value ?: "")
                        }
                    }
                    val request = requestBuilder.build()

                    HttpHelper.client.newCall(request).enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            continuation.resume(Result2.Error(ResultException("-1", e.message)))
                        }

                        override fun onResponse(call: Call, response: Response) {
                            // The HTTP status is not checked, so any response that has a body
                            // becomes Success unless reading or decrypting it throws.
                            if (response.body() != null) {
                                // Errors from reading or decrypting are caught here, so the
                                // continuation is still resumed and the coroutine does not stay
                                // suspended.
                                val outcome: Result2<String> = try {
                                    val rawResult = response.body()!!.string()
                                    val result = if (encrypt) BeinasongHelper.dr(rawResult) else rawResult
                                    Result2.Success(result)
                                } catch (e: Exception) {
                                    Result2.Error(ResultException("-1", e.message))
                                }
                                continuation.resume(outcome)
                            } else {
                                continuation.resume(
                                    Result2.Error(ResultException("-1", "服务器异常"))
                                )
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This outer catch covers failures while building the request, such as an invalid URL
            // that Request.Builder rejects.
            continuation.resume(Result2.Error(ResultException("-1", e.message)))
        }
    }
}
