/*
 * Shows a dialog hosting the Shumei captcha web view, sized from the screen width, with a
 * tap-to-retry overlay that appears when loading fails. initView builds the captcha view and wires
 * the close button. The captcha is set up only after privacy consent. A passed check hands its rid
 * string to resultCallback. Touches outside the dialog do not close it.
 */
package com.soldetec.business.login.shumei

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ishumei.sdk.captcha.SmCaptchaWebView
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.view.dialog.BaseDialog
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.util.ResourceUtils
import com.soldetec.common.utils.ViewClickUtils
import com.soldetec.lib.common.util.ScreenUtils

/**
 * @desc: 验证码弹窗
 */
class CaptchaDialog(context: Context) : BaseDialog(context) {

    private var captchaView: SmCaptchaWebView? = null
    /**
     * Set by the caller and invoked with the rid only when validation passes.
     */
    var resultCallback: ((String) -> Unit)? = null

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.bo
    }

    override fun initView() {
        initCaptchaView()
        findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_close)?.let {
            ViewClickUtils.click(it) {
                dismiss()
            }
        }
    }

    private fun initCaptchaView() {
        // Width leaves 60 dp of margin, and height keeps a 300:210 ratio, so a 1000 px width gives
        // a height of 1000 / 300 * 210 = 700 px.
        val width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(60)
        val height = (width / 300.0 * 210.0).toInt()

        captchaView = SmCaptchaWebView(context)
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        captchaView?.layoutParams = layoutParams

        // The retry overlay matches the captcha's size and stays hidden until a load error;
        // tapping it hides it and reloads the captcha.
        val reloadTipView = TextView(context)
        reloadTipView.text = "加载失败，点击重试"
        reloadTipView.width = width
        reloadTipView.height = height
        reloadTipView.textSize = 15f
        reloadTipView.gravity = Gravity.CENTER
        reloadTipView.visibility = View.GONE
        reloadTipView.setBackgroundColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.be))
        reloadTipView.setTextColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.az))
        reloadTipView.setOnClickListener {
            reloadTipView.visibility = View.GONE
            captchaView?.reloadCaptcha()
        }

        // Without privacy consent, the SDK init is skipped and no views are added to the
        // container, so the dialog shows no captcha.
        if (!DeviceParams.isPrivacyAgreed()) {
            return
        }

        val listener = object : SmCaptchaWebView.ResultListener {
            override fun onReady() {
                //加载成功
                if (reloadTipView.visibility == View.VISIBLE) reloadTipView.visibility = View.GONE
            }

            override fun onError(code: Int) {
                //加载失败
                reloadTipView.visibility = View.VISIBLE
            }

            override fun onSuccess(rid: CharSequence, validate: Boolean) {
                //通过验证，获取到rid
                if (validate) {
                    resultCallback?.invoke(rid.toString())
                }
            }
        }

        // 初始化验证码
        val smOption = SmCaptchaWebView.SmOption()
        smOption.organization = ResourceUtils.getString(com.soldetec.business.R.string.shumei_organization) // 组织标识
        smOption.appId = context.packageName
        smOption.deviceId = DeviceParams.getSmDeviceId()
        captchaView?.initWithOption(smOption, listener)
        // The container is cleared first so a repeated init does not stack views, and the overlay
        // is added last so it draws above the web view.
        findViewById<RelativeLayout>(com.soldetec.wanduoduo.R.id.rl_captcha)?.removeAllViews()
        findViewById<RelativeLayout>(com.soldetec.wanduoduo.R.id.rl_captcha)?.addView(captchaView)
        findViewById<RelativeLayout>(com.soldetec.wanduoduo.R.id.rl_captcha)?.addView(reloadTipView)
    }


    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Only explicit dismissal closes the dialog.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
