/*
 * A centered dialog on the WeslyDialogNobg theme whose window keeps its own size, since
 * shouldApplySize is false. After show it makes one call on the iv_loading view, and registering a
 * dismiss listener makes another call on that same view.
 */
package com.soldetec.business.common.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import com.pelraria.svgaplayer.SVGAImageView
import com.soldetec.business.R

class LoadingDialog(context: Context) : BaseDialog(context, R.style.WeslyDialogNobg) {

    override fun shouldApplySize(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_loading_logo
    }

    override fun initView() {
        window?.setGravity(Gravity.CENTER)
    }

    override fun show() {
        super.show()
        // super.show returns early for a gone Activity without telling this override, so the same
        // check repeats here to skip the view call.
        if (context is Activity && ((context as Activity).isDestroyed || (context as Activity).isFinishing)) {
            return
        }
        try {
            com.pelraria.svgaplayer.c.e.a(findViewById<SVGAImageView>(R.id.iv_loading), "loading_icon_white.svga")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(listener)
        if (context is Activity && ((context as Activity).isDestroyed || (context as Activity).isFinishing)) {
            return
        }
        findViewById<SVGAImageView>(R.id.iv_loading)?.b()
    }
}
