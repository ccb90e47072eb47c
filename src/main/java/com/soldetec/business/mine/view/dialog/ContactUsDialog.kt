/*
 * Dialog that shows a QQ group number read from a string resource, with a button to open that
 * group in QQ and a button to close the dialog. The group number is resolved once and reused for
 * both the displayed text and the launch call. A toast then reports the outcome, chosen only by
 * whether the launch call returned true or false.
 */
package com.soldetec.business.mine.view.dialog

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bubu.qingsong.R
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.common.view.dialog.BaseDialogFragment
import com.soldetec.business.util.ResourceUtils
import com.soldetec.common.utils.setOnSingleClick
import com.soldetec.lib.common.util.ActivityUtils

class ContactUsDialog : BaseDialogFragment() {

    /**
     * Resolved on first access and cached, so the text shown in initView and the group passed to
     * launchQqGroup are always the same value.
     */
    private val mQqGroup by lazy {
        ResourceUtils.getString(R.string.k1)
    }

    override fun getLayoutId(): Int {
        return R.layout.bs
    }

    override fun getFragmentTag(): String {
        return "contact_us_dialog"
    }

    override fun initView() {
        val tvQq = view?.findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_official_qq)
        // The group number is inserted into a formatted string resource, not shown on its own.
        tvQq?.text = ResourceUtils.getFormattedString(R.string.bi, mQqGroup)
        val tvCopyQq = view?.findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_copy_qq)
        tvCopyQq?.setOnSingleClick {
            joinQqGroup()
        }
        val ivClose = view?.findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_close_btn)
        ivClose?.setOnSingleClick {
            dismiss()
        }
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun joinQqGroup() {
        if (ActivityUtils.launchQqGroup(context, mQqGroup)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.eh))
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.eg))
        }
    }
}
