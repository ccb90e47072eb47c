/*
 * Holds the verification-code switch as LiveData: it is on when the user is not an SrManager
 * target user, or when the saved switch flag is true.
 */
package com.soldetec.business.polling.verifycode

import androidx.lifecycle.MutableLiveData
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.common.manager.SrManager

/**
 * 验证码开关
 * 提供响应式开关状态
 */
object VerifyCodeSwitch {
    const val switchKey = "polling_verify_code_onff"

    /**
     * Starts true; the init value arrives through postValue, so isEnabled reads true until the
     * main thread delivers it.
     */
    val enabledState: MutableLiveData<Boolean> = MutableLiveData<Boolean>(true)

    val isEnabled: Boolean
        get() = enabledState.value == true

    init {
        enabledState.postValue(!SrManager.getInstance().isTargetUser || GlobalPrefs.getBoolean(switchKey, false))
    }

    fun refreshState() {
        val enabled = !SrManager.getInstance().isTargetUser || GlobalPrefs.getBoolean(switchKey, false)
        // Posts only on change, for example a target user whose stored flag is false turns a true
        // state off.
        if (enabledState.value != enabled) enabledState.postValue(enabled)
    }
}
