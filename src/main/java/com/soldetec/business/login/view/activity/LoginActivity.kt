/*
 * Shows the login screen, where WeChat login stays blocked until the user ticks the agreement box.
 * The WeChat button and the phone-login button both forward this activity's intent extras. After a
 * successful login, BaseLoginActivity.handleLoginFrom uses those extras to pick the next page. The
 * agreed flag starts false on every creation of the activity.
 */
package com.soldetec.business.login.view.activity

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.ViewClickUtils
import com.soldetec.lib.common.util.ActivityUtils

class LoginActivity : BaseLoginActivity() {
    //判断有没有同意用户协议和隐私政策
    private var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_)
        initEvents()
    }

    private fun initEvents() {
        // 返回图标 -> 关闭页面
        findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_back)?.let { ivBack ->
            ViewClickUtils.click(ivBack) { finish() }
        }

        // 微信登录按钮 -> 先检查用户协议同意状态再发起微信登录
        findViewById<RelativeLayout>(com.soldetec.wanduoduo.R.id.rl_weixin)?.let { rlWeixin ->
            ViewClickUtils.click(rlWeixin) {
                // While the box is unticked, the click only shows a toast and no login starts.
                if (!agreed){
                    ToastUtils.showResToast(R.string.ld)
                }else{
                    // Extras may be null, for example after start(context), and then no page opens
                    // after login.
                    val bundle = intent.extras
                    startLogin(2, bundle)
                }
            }
        }

        // 手机登录按钮 -> 跳转到手机号登录页
        findViewById<ImageView>(com.soldetec.wanduoduo.R.id.tv_phone_login)?.let { tvPhoneLogin ->
            ViewClickUtils.click(tvPhoneLogin) {
                // The extras go on to the phone login screen so it can keep the same routing
                // source, and this screen closes.
                PhoneLoginActivity.start(this, intent.extras)
                finish()
            }
        }

        // 服务协议链接 -> 打开服务协议H5页面
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_service_agreement)?.let { tvServiceAgreement ->
            ViewClickUtils.click(tvServiceAgreement) {
                AppRouter.startH5Url(this, WebUrls.serviceAgreementPage)
            }
        }

        // 隐私政策链接 -> 打开隐私政策H5页面
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_privacy_policy)?.let { tvPrivacyPolicy ->
            ViewClickUtils.click(tvPrivacyPolicy) {
                AppRouter.startH5Url(this, WebUrls.privacyPolicyPage)
            }
        }

        // 同意协议复选框 -> 切换选中/未选中图标并更新同意状态
        findViewById<LinearLayout>(com.soldetec.wanduoduo.R.id.ll_agree)?.let { llAgree ->
            ViewClickUtils.click(llAgree) {
                // The icon is chosen from the state before the toggle: a box that was agreed gets
                // nn, an unticked one gets nm.
                if (agreed){
                    findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_agree)?.setImageResource(R.drawable.nn)
                }else{
                    findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_agree)?.setImageResource(R.drawable.nm)
                }
                agreed = !agreed
            }
        }
    }

    companion object {
        fun start(context: Context?) {
            // Passes a null bundle, so no "login_from" value reaches handleLoginFrom.
            start(context, null)
        }

        fun start(context: Context?, bundle: Bundle?) {
            ActivityUtils.startActivity(context, LoginActivity::class.java, bundle)
        }
    }
}
