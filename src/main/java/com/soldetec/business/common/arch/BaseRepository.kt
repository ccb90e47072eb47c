/*
 * Turns server responses into Result2 values, treating status code 200 or 0 as success and any
 * other code as an Error whose ResultException carries the code as text. The two handle methods
 * work on models that are already parsed and can run caller callbacks first, while
 * requestPostString makes the request itself and reads the JSON fields by hand.
 */
package com.soldetec.business.common.arch

import com.soldetec.business.http.ApiClient
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.lib.common.util.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

open class BaseRepository {
    /**
     * 处理返回结果
     *
     * @param response     返回要的model
     * @param successBlock 成功回调
     * @param errorBlock   失败回调
     */
    suspend fun <T> handleResponse(
        response: BaseModel<out T>, successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): Result2<T?> = coroutineScope {
        // A null data still yields Success, so callers must handle a missing payload.
        if (response.code == 200 || response.code == 0) {
            // The callback runs inside this coroutineScope, so the method returns only after it
            // and any children it launches finish.
            successBlock?.invoke(this)
            Result2.Success(response.data)
        } else {
            errorBlock?.invoke(this)
            // Only message is copied into the exception, and the msg field is not consulted here.
            Result2.Error(
                ResultException(
                    response.code.toString(), response.message
                )
            )
        }
    }

    /**
     * 处理列表返回结果
     */
    suspend fun <T> handleListResponse(
        response: BaseListModel<T>, successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): Result2<List<T>?> = coroutineScope {
        if (response.code == 200 || response.code == 0) {
            successBlock?.invoke(this)
            Result2.Success(response.data)
        } else {
            errorBlock?.invoke(this)
            Result2.Error(ResultException(response.code.toString(), response.message))
        }
    }

    /**
     * 请求网络返回String
     */
    protected suspend fun requestPostString(
        url: String,
        params: Map<String, String>,
        requestId: String,
        tryCount: Int
    ): Result2<String?> {
        // At runtime params must be a HashMap for this cast to succeed.
        val response = ApiClient.request(url, params as HashMap<String, String>, retryCount = tryCount)
        when (response) {
            is Result2.Success -> {
                if (StringUtils.isNotEmpty(response.data)) {
                    val obj = response.data?.parseJsonOrEmpty()
                    val code = obj?.optString("code")
                    // The code is compared as text, so only the exact strings 200 and 0 count as
                    // success.
                    if (code == "200" || code == "0") {
                        // The data field is returned as a raw string, and callers parse it
                        // themselves.
                        return Result2.Success(obj?.optString("data"))
                    } else {
                        var msg = obj?.optString("message")
                        // For example, a body with code 500, an empty message and msg busy gives
                        // Error(500, busy).
                        if (StringUtils.isEmpty(msg)) {
                            msg = obj?.optString("msg")
                        }
                        return Result2.Error(
                            ResultException(
                                code, msg
                            )
                        )
                    }
                }
            }
            is Result2.Error -> {
                // Transport failures get an empty code, which separates them from errors the
                // server reports.
                return Result2.Error(
                    ResultException(
                        "", response.exception.msg ?: ""
                    )
                )
            }
        }
        // Reached only when the request succeeded with an empty body, so both the code and the
        // message are blank.
        return Result2.Error(
            ResultException(
                "", ""
            )
        )
    }
}
