/*
 * Turns the callback-based storage permission request into a suspend function that resumes with
 * true when it is granted and false when it is denied.
 */
package com.soldetec.business.ktx

import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.permission.PermissionCallback
import com.soldetec.business.permission.PermissionManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 挂起直到回调返回：onGranted 时为 true，onDenied 时为 false
 */
suspend fun awaitStoragePermission(activity: BaseActivity): Boolean = suspendCancellableCoroutine {
    // If the coroutine was cancelled first, a later resume is ignored.
    PermissionManager.getInstance().requestStoragePermissions(activity, object : PermissionCallback {
        override fun onGranted() {
            it.resume(true)
        }

        override fun onDenied() {
            it.resume(false)
        }
    })
}
