/*
 * Shows an ad-backed red packet dialog whose button text, visible money label and logged event
 * codes depend on the doubled flag. Only doubled == true selects the doubled variant; false and
 * null both take the other branch in initView, in show and in both click handlers. The close image
 * reports false through resultListener, and the get button reports true. Each then dismisses the
 * dialog.
 */
package com.soldetec.business.task.cashpacket.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBannerAdMaterialView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.common.view.widget.BreatheTextView
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * 红包弹窗
 */
class DoubleRedPacketDialog(
    context: Context,
    private val money: String,
    val doubled: Boolean?
) : BaseAdDialog(context) {

    /**
     * Called with false from the close image and with true from the get button, before the dialog
     * is dismissed.
     */
    var resultListener: ((Boolean) -> Unit)? = null

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cv
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBannerAdMaterialView>(R.id.cash_red_adv_material_view)
    }

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun isCancelableByUser(): Boolean = false

    override fun initView() {
        findViewById<TextView>(R.id.tv_desc).text = StringUtils.decodeUnicode("\\u73b0\\u91d1\\u7ea2\\u5305")
        // 关闭处理
        findViewById<ImageView>(R.id.img_close)?.setOnSingleClickListener {
            // The nullable flag is compared with true, so a null value is logged under the same
            // code as false.
            if(doubled == true){
                ActivityLogger.reportPageShow("3000003")
            }else{
                ActivityLogger.reportPageShow("3000002")
            }
            resultListener?.invoke(false)
            dismiss()
        }
        findViewById<BreatheTextView>(R.id.tv_btn_get)?.setOnSingleClickListener {
            if(doubled == true){
                ActivityLogger.reportPageClick("3000003")
            }else{
                ActivityLogger.reportPageClick("3000002")
            }
            notifyConfirmed()
        }

        MemorialDayHelper.showMemorialDay(window?.decorView)
        // In the doubled variant, the extra money label is hidden and the button gets its own
        // decoded text. Otherwise, the label is shown and the button uses a fixed caption.
        if(doubled == true){
            findViewById<BreatheTextView>(R.id.tv_btn_get).text = StringUtils.decodeUnicode("\\u70b9\\u51fb\\u7ffb\\u500d\\u7ea2\\u5305")
            findViewById<TextView>(R.id.tv_money_double).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_money_double).visibility = View.VISIBLE
            findViewById<BreatheTextView>(R.id.tv_btn_get).text = "开心收下"
        }
        findViewById<TextView>(R.id.tv_money).text = money
        // Starts the button's breathing effect after its text has been set for the chosen variant.
        findViewById<BreatheTextView>(R.id.tv_btn_get).breathe()
    }

    override fun show() {
        super.show()
        if(doubled == true){
            ActivityLogger.reportEntryShow("3000003")
        }else{
            ActivityLogger.reportEntryShow("3000002")
        }
    }
    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Reached only from the get button; the listener sees true before dismiss runs.
     */
    private fun notifyConfirmed() {
        resultListener?.invoke(true)
        dismiss()
    }
}
