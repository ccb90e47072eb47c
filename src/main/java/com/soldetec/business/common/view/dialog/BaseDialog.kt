/*
 * Gives plain Dialog subclasses a shared setup: the constructor inflates getLayoutId and applies
 * window, cancel and back-key settings from the open hooks, then onCreate calls initView, initData
 * and initListeners in that order. Subclasses change behaviour by overriding hooks, not by running
 * setup code themselves. show and dismiss both do nothing when the context is an Activity that is
 * destroyed or finishing, and they print any caught Exception instead of throwing it.
 */
package com.soldetec.business.common.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import com.soldetec.business.R
import com.soldetec.lib.common.util.ScreenUtils

abstract class BaseDialog @JvmOverloads constructor(
    context: Context,
    theme: Int = R.style.ActionSheetDialogStyle
) : Dialog(context, theme) {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {}

    open fun initListeners() {}

    open fun getWindowHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getWindowWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun isCanceledOnTouchOutside(): Boolean = true

    open fun isCancelableByUser(): Boolean = true

    open fun getGravity(): Int = Gravity.CENTER

    open fun shouldApplySize(): Boolean = true

    open fun isAnimated(): Boolean = false

    open fun getAnimStyle(): Int = R.style.AnimBottom

    open fun getDimAmount(): Float = 0.6f

    /**
     * 点击物理键是否关闭dialog，true：关闭；false：反之
     */
    open fun isDefaultBackKey(): Boolean = true

    // 是否使用FullScreen布局
    open fun isFullScreen(): Boolean = false

    /**
     * The hooks read here run inside the base constructor, before any subclass property
     * initializer, so their results cannot depend on subclass fields.
     */
    init {
        setContentView(getLayoutId())
        applyWindowConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        initListeners()
    }

    private fun applyWindowConfig() {
        window?.apply {
            if (shouldApplySize()) {
                attributes = attributes.apply {
                    width = getWindowWidth()
                    height = getWindowHeight()
                }
            }

            // Exactly 0.6 skips the call and keeps the window's current dim, so an override
            // matters only when it differs from 0.6.
            if (getDimAmount() != 0.6f) {
                setDimAmount(getDimAmount())
            }

            // Animation needs isAnimated to return true and a style other than -1; overriding
            // getAnimStyle alone has no effect while isAnimated keeps its default false.
            if (isAnimated() && getAnimStyle() != -1) {
                setWindowAnimations(getAnimStyle())
            }

            if (isFullScreen()) {
                ScreenUtils.setFullScreen(this)
            }

            setGravity(getGravity())
        }

        setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        setCancelable(isCancelableByUser())

        if (!isDefaultBackKey()) {
            // The listener consumes KEYCODE_BACK, so the back key no longer cancels the dialog;
            // other keys pass on.
            setOnKeyListener(::isBackKey)
        }
    }

    override fun show() {
        if (context is Activity && ((context as Activity).isDestroyed || (context as Activity).isFinishing)) {
            return
        }
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        if (context is Activity && ((context as Activity).isDestroyed || (context as Activity).isFinishing)) {
            return
        }
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        // 拦截物理键
        private fun isBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
