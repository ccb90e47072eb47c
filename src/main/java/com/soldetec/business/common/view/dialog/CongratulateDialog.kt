/*
 * A non-cancelable PriorityDialog at priority 99 whose layout holds an SVGA view, and which closes
 * itself 2230 ms after initView runs in onCreate.
 */
package com.soldetec.business.common.view.dialog

import android.content.Context
import com.pelraria.svgaplayer.SVGAImageView
import com.soldetec.business.R

class CongratulateDialog(context: Context) : PriorityDialog(context) {

    init {
        setPriority(99) //恭喜弹窗优先级
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_congratulate_animation
    }

    override fun initView() {
        com.pelraria.svgaplayer.c.e.a(findViewById<SVGAImageView>(R.id.svg_light), "congratulate_animation.svga")
        // Closing goes through PriorityDialog.dismiss, so the highest queued dialog still waiting
        // appears next.
        findViewById<SVGAImageView>(R.id.svg_light).postDelayed({
            dismiss()
        }, 2230)
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun isCancelableByUser(): Boolean {
        return false
    }
}
