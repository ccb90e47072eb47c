/*
 * Runs the Alipay SDK authorization on a separate thread and wraps the returned map in an
 * AuthResult. The caller suspends until AuthTaskRunnable resumes it with that map.
 */
package com.soldetec.business.takecash

import android.app.Activity
import android.text.TextUtils
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.takecash.bean.AuthResult
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 提现使用
 */
object AliPayAuthHelper {

    suspend fun auth(activity: Activity, signStr: String): AuthResult? {
        val aliPayResultMap = authTask(activity, signStr)
        val authResult = AuthResult(aliPayResultMap, true)
        // Only this pair of status and code values counts as success. Any other result shows a
        // toast and yields null, so callers treat null as a failed authorization.
        return if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(
                authResult.resultCode,
                "200"
            )
        ) {
            authResult
        } else {
            ToastUtils.showToast("授权失败")
            null
        }
    }

    private suspend fun authTask(activity: Activity, authInfo: String) =
        suspendCancellableCoroutine<Map<String, String>> {
            Thread(AuthTaskRunnable(activity, authInfo, it)).start()
        }
}
