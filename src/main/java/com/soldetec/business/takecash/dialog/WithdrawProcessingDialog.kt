/*
 * Shows an ad-backed dialog for a withdrawal that is being paid out. It shows a title and logo
 * chosen by payType, the amount, and a progress bar that fills over three seconds. All setup
 * happens in initView. The close button calls the listener's onHide and then dismisses. The dialog
 * reports itself as not cancellable by the user or by an outside touch.
 */
package com.soldetec.business.takecash.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

class WithdrawProcessingDialog(context: Context, private val amount: String?,
    private val payType: String?, private val listener: VisibilityListener?) : BaseAdDialog(context) {
    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cl
    }

    //付款中
    override fun initView() {
        // Only "2" picks the first title and logo n_. Any other value, including null, gets the
        // second title and logo n8.
        if (payType == "2") {
            findViewById<TextView>(R.id.tv_title).setText(StringUtils.decodeUnicode("\\u63d0\\u73b0\\u7533\\u8bf7\\u6210\\u529f\\uff0c\\u5fae\\u4fe1\\u6253\\u6b3e\\u4e2d"))
            findViewById<ImageView>(R.id.icon_logo).setImageResource(com.bubu.qingsong.R.drawable.n_)
        } else {
            findViewById<TextView>(R.id.tv_title).setText(StringUtils.decodeUnicode("\\u63d0\\u73b0\\u7533\\u8bf7\\u6210\\u529f\\uff0c\\u652f\\u4ed8\\u5b9d\\u6253\\u6b3e\\u4e2d"))
            findViewById<ImageView>(R.id.icon_logo).setImageResource(com.bubu.qingsong.R.drawable.n8)
        }
        val viewTvMoney = findViewById<TextView>(R.id.tv_money)
        // A null amount shows "0.00". Any other string is shown as given, with no formatting.
        viewTvMoney.text = if (amount == null) "0.00" else amount
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose?.setOnSingleClickListener {
            if (listener != null) {
                listener.onHide()
            }
            dismiss()
        }
        // The animator counts from 0 to 100 over 3000 ms and writes each value to progress_bar.
        // This ends full at ProgressBar's default max of 100.
        var animator = ValueAnimator.ofInt(0, 100)
        animator.setDuration(3000)
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            // The bar is looked up again on every update rather than kept in a local.
            findViewById<ProgressBar>(R.id.progress_bar).progress = animatedValue
        }
        animator.start()
    }

    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * The layout from getLayoutId must provide a CommonBottomAdMaterialView with id ad_material.
     */
    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }
}
