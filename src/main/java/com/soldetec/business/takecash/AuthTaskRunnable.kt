/*
 * Calls the blocking Alipay AuthTask on the thread running it, parses the raw result into a string
 * map with AuthResultParser, and resumes the waiting coroutine with that map.
 */
package com.soldetec.business.takecash

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.soldetec.business.takecash.auth.AuthResultParser
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AuthTaskRunnable(
    private val activity: Activity,
    private val authInfo: String,
    private val continuation: Continuation<Map<String, String>>
) : Runnable {
    override fun run() {
        // 构造AuthTask 对象
        val authTask = AuthTask(activity)
        // 调用授权接口，获取授权结果
        val result = authTask.auth(authInfo, true)
        val aliPayResultMap = AuthResultParser.parseResult(result)
        continuation.resume(aliPayResultMap)
    }
}
