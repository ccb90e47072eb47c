/*
 * Shows a non-cancelable ad dialog with a cash result message whose title and description depend
 * on effectiveToday. Its single continue button calls the callback with true and then dismisses
 * the dialog.
 */
package com.soldetec.business.cash.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * effectiveToday selects which title and description pair initView writes. callback may be null,
 * and then the continue button only dismisses.
 */
class CashResultDialog(mContext: Context,private val effectiveToday:Boolean,private var  callback: ((Boolean) ->Unit)?):BaseAdDialog(mContext) {
    private val context = mContext
    override fun getWindowHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.c4

    override fun getRenderView(): BaseAdMaterialView? {
        return findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
    }

    override fun isCancelableByUser(): Boolean {
       return false
    }

    override fun isCanceledOnTouchOutside(): Boolean = false

    override fun initView() {
       // Decoded once and reused as the title prefix in both branches.
       val t1 = StringUtils.decodeUnicode("\\u63d0\\u73b0")

        if(effectiveToday){
            findViewById<TextView>(R.id.tv_title).text = t1 + "5元"

            findViewById<TextView>(R.id.tv_desc).text = "5元生效已"+StringUtils.decodeUnicode("\\u5230\\u8d26")+"，快去做任务领取吧！"
        }else{
            findViewById<TextView>(R.id.tv_title).text = "明日"+t1+"5元"

            findViewById<TextView>(R.id.tv_desc).text = "明日5元生效"+StringUtils.decodeUnicode("\\u5230\\u8d26")+"，记得来领取哦！"
        }


        // If the layout lacks this view, no listener is set. The shown code then offers no way to
        // close the dialog, since back presses and outside touches are disabled.
        findViewById<TextView>(R.id.tv_go_on)?.let {
            it.setOnSingleClickListener {
                callback?.invoke(true)
                dismiss()
            }
        }
    }



}
