/*
 * Shows an ad-backed dialog where the user picks channel "1" or "2" and then confirms or closes.
 * initView sets the texts, applies the channel passed in, and wires the clicks. Each row click
 * reruns updateChannelSelection, which is the only place that writes channel and that restyles
 * both rows and the confirm button. Confirming passes the current channel to the listener, closing
 * calls onClickClose, and both then dismiss. The dialog reports itself as not cancellable by the
 * user or by an outside touch.
 */
package com.soldetec.business.takecash.dialog

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

class WithdrawChannelDialog(context: Context, private val price: Float?, private var channel: String?, private val listener: ChannelListener?
) : BaseAdDialog(context) {
    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.ck
    }

    /**
     * 在这里初始化视图
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText(StringUtils.decodeUnicode("\\u9009\\u62e9\\u63d0\\u73b0\\u65b9\\u5f0f"))
        findViewById<TextView>(R.id.tv_go_on).text = StringUtils.decodeUnicode("\\u767b\\u5f55\\u81ea\\u52a8\\u5230\\u8d26")
        // This runs after the button text is set, so the starting selection can overwrite it at
        // once. Any starting value other than "2", including null, ends up as "1".
        updateChannelSelection(channel)
        val clAlipay = findViewById<ConstraintLayout>(R.id.cl_alipay)
        clAlipay?.setOnSingleClickListener {
            updateChannelSelection("1")
        }
        val clWechat = findViewById<ConstraintLayout>(R.id.cl_wechat)
        clWechat?.setOnSingleClickListener {
            updateChannelSelection("2")
        }

        val tvGoOn = findViewById<TextView>(R.id.tv_go_on)
        // The listener gets channel as last written by updateChannelSelection. That is never "2"
        // when the price check refused it.
        tvGoOn?.setOnSingleClickListener {
            if (listener != null) {
                listener.onWithDrawGoOn(channel)
            }
            dismiss()
        }
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose?.setOnSingleClickListener {
            if (listener != null) {
                listener.onClickClose()
            }
            dismiss()
        }
    }

    // "1" selects Alipay, "2" selects WeChat (refused below 0.1)
    private fun updateChannelSelection(selectedChannel: String?) {
        if (TextUtils.equals("2", selectedChannel)) {
            // A null price counts as 0. On refusal Alipay is selected (it already was, unless this
            // is the starting selection); e.g. 0.05 is refused and 0.1 is accepted.
            if ((price ?: 0f) < 0.1) {
                ToastUtils.showToast("\u5fae\u4fe1\u6682\u4e0d\u652f\u6301\u4f4e\u4e8e0.1\u5143" + StringUtils.decodeUnicode("\\u63d0\\u73b0"))
                // The recursive call takes the else branch, so it stops after one level, with
                // channel set to "1" and both rows restyled for it.
                updateChannelSelection("1")
                return
            }
            channel = "2"
            // Drawable ij goes on the selected row and b_ on the other; the else branch swaps
            // them.
            findViewById<ConstraintLayout>(R.id.cl_alipay).setBackgroundResource(com.bubu.qingsong.R.drawable.b_)
            findViewById<ConstraintLayout>(R.id.cl_wechat).setBackgroundResource(com.bubu.qingsong.R.drawable.ij)
            // The button text depends on a per-user flag in GlobalPrefs, whose key is the prefix
            // plus DeviceParams.getUserId(). A missing flag counts as false, which gives the same
            // text initView set.
            if (GlobalPrefs.getBoolean("key_wechat_is_bind" + DeviceParams.getUserId(), false)) {
                findViewById<TextView>(R.id.tv_go_on).setText(StringUtils.decodeUnicode("\\u7acb\\u5373\\u63d0\\u73b0"))
            } else {
                findViewById<TextView>(R.id.tv_go_on).setText(StringUtils.decodeUnicode("\\u767b\\u5f55\\u81ea\\u52a8\\u5230\\u8d26"))
            }
        } else {
            channel = "1"
            findViewById<ConstraintLayout>(R.id.cl_alipay).setBackgroundResource(com.bubu.qingsong.R.drawable.ij)
            findViewById<ConstraintLayout>(R.id.cl_wechat).setBackgroundResource(com.bubu.qingsong.R.drawable.b_)
            if (GlobalPrefs.getBoolean("key_alipay_is_bind" + DeviceParams.getUserId(), false)) {
                findViewById<TextView>(R.id.tv_go_on).setText(StringUtils.decodeUnicode("\\u7acb\\u5373\\u63d0\\u73b0"))
            } else {
                findViewById<TextView>(R.id.tv_go_on).setText(StringUtils.decodeUnicode("\\u767b\\u5f55\\u81ea\\u52a8\\u5230\\u8d26"))
            }
        }
    }

    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * The layout returned by getLayoutId must contain a CommonBottomAdMaterialView with id
     * ad_material, or this lookup has nothing to return.
     */
    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    /**
     * Both callbacks are called before dismiss(), and only when a listener was passed in.
     */
    interface ChannelListener {
        fun onClickClose()
        fun onWithDrawGoOn(channel: String?)
    }
}
