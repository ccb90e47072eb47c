/*
 * Keeps two boolean flags in GlobalPrefs: whether the user still counts as new (true until
 * clearNewUser writes false) and whether the recharge dialog was entered (false until
 * markFirstEnterRechargeDialog). Neither flag is reset here.
 */
package com.soldetec.business.task.newperson

import com.soldetec.business.common.globalprefs.GlobalPrefs

object NewUserStore {

    private const val KEY_IS_NEW_USER = "key_is_new_user"
    private const val KEY_IS_FIRST_ENTER_RECHARGE_DIALOG = "key_is_first_enter_recharge_dialog"

    fun isNewUser(): Boolean {
        return GlobalPrefs.getBoolean(KEY_IS_NEW_USER, true)
    }

    fun isFirstEnterRechargeDialog(): Boolean {
        return GlobalPrefs.getBoolean(KEY_IS_FIRST_ENTER_RECHARGE_DIALOG, false)
    }

    fun markFirstEnterRechargeDialog() {
        GlobalPrefs.putBoolean(KEY_IS_FIRST_ENTER_RECHARGE_DIALOG, true)
    }

    fun clearNewUser() {
        GlobalPrefs.putBoolean(KEY_IS_NEW_USER, false)
    }

}
