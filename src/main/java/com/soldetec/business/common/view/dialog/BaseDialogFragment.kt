/*
 * Gives DialogFragment subclasses a shared setup through open hooks at three lifecycle points:
 * onCreate sets the theme, onCreateView sets up the dialog window and cancel rules before
 * inflating getLayoutId, and onStart reapplies gravity, size, animation and status bar style each
 * time the fragment starts. initView runs in onViewCreated, after inflation. showSafely adds the
 * fragment under getFragmentTag, dismiss goes through dismissAllowingStateLoss, and a one-shot
 * callback fires in onDismiss.
 */
package com.soldetec.business.common.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.soldetec.business.R
import com.soldetec.lib.common.util.ScreenUtils
import com.soldetec.lib.common.util.StatusBarUtils

abstract class BaseDialogFragment : DialogFragment() {

    protected open fun isFullScreen(): Boolean = false

    private var dismissCallback: (() -> Unit)? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun isStatusBarLight(): Boolean = true

    open fun shouldSkipStatusBar(): Boolean = false

    open fun getDialogTheme(): Int = R.style.ActionSheetDialogStyle

    open fun getDimAmount(): Float = 0.6f

    open fun isNavBarLight(): Boolean = false

    open fun getWindowHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getWindowWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getGravity(): Int = Gravity.CENTER

    open fun getAnimStyle(): Int = R.style.AnimBottom

    open fun isCanceledOnTouchOutside(): Boolean = true

    open fun isCancelableByUser(): Boolean = true

    open fun isBackKeyIgnored(): Boolean = true

    abstract fun getFragmentTag(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why the theme is applied in
        // onCreate rather than in a later callback.
        setStyle(STYLE_NORMAL, getDialogTheme())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            if (isFullScreen()) {
                ScreenUtils.setFullScreen(window)
            }
            // The window draws no colour of its own, so only the inflated layout's background
            // shows.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (getDimAmount() != 0.6f) {
                window?.setDimAmount(getDimAmount())
            }
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(isCanceledOnTouchOutside())
            setCancelable(isCancelableByUser())
            // Returning false installs the listener that consumes KEYCODE_BACK; the default true
            // leaves the back key canceling as usual, subject to isCancelableByUser.
            if (!isBackKeyIgnored()) {
                setOnKeyListener(::isBackKey)
            }
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        try {
            dialog?.window?.apply {
                setGravity(getGravity())
                val params = attributes
                val height = getWindowHeight()
                // Height is written into the attributes and passed again to setLayout; width is
                // set only through setLayout.
                params?.height = height
                attributes = params
                setLayout(getWindowWidth(), height)
                // -1 turns off the window animation; any other value is applied as a style
                // resource.
                if (getAnimStyle() != -1) {
                    setWindowAnimations(getAnimStyle())
                }
                if (!shouldSkipStatusBar()) {
                    StatusBarUtils.setStatusBarStyle(this, isStatusBarLight(), isNavBarLight())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            // Allowing state loss lets dismiss run after the host has saved its state, where a
            // plain dismiss would throw.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared after invoking, so a callback fires at most once and must be set again for the
        // next dismissal.
        dismissCallback?.invoke()
        dismissCallback = null
        super.onDismiss(dialog)
    }

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    open fun showSafely(fragmentManager: FragmentManager?) {
        try {
            // A fragment already added is not added again, and a null manager skips the whole
            // call.
            if (!isAdded) {
                fragmentManager?.beginTransaction()
                    ?.add(this, getFragmentTag())
                    ?.commitAllowingStateLoss()
            }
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
