/*
 * Shows an ad-backed dialog that confirms a finished withdrawal, with fixed texts, a logo chosen
 * by payType and the amount. Both buttons dismiss it: go-on calls the listener's onShow first and
 * close calls onHide first, so the caller can tell which button was used. It reports itself as not
 * cancellable by the user or by an outside touch.
 */
package com.soldetec.business.takecash.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

class WithdrawSuccessDialog(context: Context, private val amount: String?, private val payType: String?, private val listener: VisibilityListener?
) : BaseAdDialog(context) {

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cm
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = StringUtils.decodeUnicode("\\u63d0\\u73b0\\u6210\\u529f\\u0021")
        findViewById<TextView>(R.id.txt_tips_tag).text = StringUtils.decodeUnicode("\\u8fd8\\u53ef\\u4ee5\\u7ee7\\u7eed\\u9886\\u53d6\\u63d0\\u73b0\\u54e6")
        // Only "2" picks logo n_. Every other value, including null, gets n9.
        if (payType == "2") {
            findViewById<ImageView>(R.id.icon_logo).setImageResource(com.bubu.qingsong.R.drawable.n_)
        } else {
            findViewById<ImageView>(R.id.icon_logo).setImageResource(com.bubu.qingsong.R.drawable.n9)
        }
        // A null amount falls back to "0.00". Otherwise the string is shown unchanged.
        findViewById<TextView>(R.id.tv_money).text = if (amount == null) "0.00" else amount
        val viewTvGoOn = findViewById<TextView>(R.id.tv_go_on)
        viewTvGoOn?.setOnSingleClickListener {
            listener?.let {
                // onShow fires on the go-on tap, not when the dialog appears, and is followed at
                // once by dismiss().
                listener.onShow()
            }

            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close)?.setOnSingleClickListener {
            listener?.let {

                // Closing reports onHide, so the caller sees a different callback than for go-on.
                listener.onHide()
            }
            dismiss()
        }
    }

    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
