/*
 * Shows a non-cancellable, ad-backed dialog with a money amount and two buttons, and reports the
 * user's choice through resultListener. BaseAdDialog gets the layout from getLayoutId and the ad
 * area from getRenderView, then calls initView to set the button texts and handlers. show logs the
 * entry event after the base class displays the window. Each button invokes resultListener before
 * dismissing: true for the get button and false for the cancel button.
 */
package com.soldetec.business.task.cashpacket.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * 现金提现弹窗
 */
class CashWithdrawDialog(
    context: Context,
    private val money: String,
) : BaseAdDialog(context) {

    /**
     * Receives true from the get button and false from the cancel button; if it is null, either
     * button still dismisses the dialog.
     */
    var resultListener: ((isClicked: Boolean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cu
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    /**
     * With isCancelableByUser also false, outside taps and user cancels don't close the dialog, so
     * it ends only through one of its two buttons.
     */
    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isCancelableByUser(): Boolean = false

    override fun initView() {
        findViewById<TextView>(R.id.tv_btn_get)?.text =
            StringUtils.decodeUnicode("\\u7acb\\u5373\\u63d0\\u73b0")
        findViewById<TextView>(R.id.tv_btn_cancel)?.text =
            StringUtils.decodeUnicode("\\u6536\\u4e0b\\u002c\\u6682\\u65f6\\u4e0d\\u63d0\\u73b0")
        AnimUtils.spin(findViewById<ImageView>(R.id.iv_light))
        findViewById<TextView>(R.id.tv_btn_get)?.setOnSingleClickListener {
            ActivityLogger.reportPageClick("3000005")
            confirm()
        }
        findViewById<TextView>(R.id.tv_btn_cancel)?.setOnSingleClickListener {
            ActivityLogger.reportPageShow("3000005")
            resultListener?.invoke(false)
            dismiss()
        }
        // The amount is set as given, so any formatting must already be in the money string passed
        // to the constructor.
        findViewById<TextView>(R.id.tv_money)?.text = money

        MemorialDayHelper.showMemorialDay(window?.decorView)
    }

    private fun confirm() {
        resultListener?.invoke(true)
        dismiss()
    }

    override fun show() {
        super.show()
        ActivityLogger.reportEntryShow("3000005")
    }
}
