/*
 * Shows a CashResultDialog with its request gameType set before show(). The two showDialog
 * overloads differ only in what the dialog's callback does: the Context one loads a full-screen
 * interstitial, and the Activity one opens the sign dialog.
 */
package com.soldetec.business.cash

import android.app.Activity
import android.content.Context

import com.ad.adlib.factory.InterstitialAdFactory
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.cash.dialog.CashResultDialog
import com.soldetec.business.task.sign.SignManager

object CashDialogManager {
    private fun performLoadInsertAd(act: Activity) {
        InterstitialAdFactory.loadFullScreenAdWithCallback(act, "insertsmallall", null)
    }


    /**
     * The callback casts context to Activity without a check, so callers must pass an Activity
     * context.
     */
    fun showDialog(context: Context, isOpenReward: Boolean = false) {
        CashResultDialog(context, isOpenReward) {
            performLoadInsertAd(context as Activity)
        }.apply {
            requestInfo.gameType = "bigtcdb"
        }.show()
    }

    /**
     * When both arguments are given with an Activity, Kotlin picks this overload over the Context
     * one.
     */
    fun showDialog(activity: Activity, isOpenReward: Boolean) {
        CashResultDialog(activity, isOpenReward) {
            SignManager.showSignDialog(activity as? BaseActivity, false, false)
        }.apply {
            requestInfo.gameType = "bigtcdb"
        }.show()
    }
}
