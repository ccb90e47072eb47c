/*
 * Runs the WeChat sign-in flow for login screens and then routes the user on according to the
 * extras they were opened with. startLogin checks the network and WeChat availability, shows a
 * loading indicator and asks LoginManager to log in. On success, handleLoginFrom reads
 * "login_from" and "url" from the bundle to open the next page, and then the activity finishes.
 * loginPending is shared between startLogin, its callbacks and onResume.
 */
package com.soldetec.business.login.view.activity

import android.os.Bundle
import android.widget.Toast
import com.bubu.qingsong.R
import com.soldetec.business.app.account.bean.LoginInfo
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.login.contract.LoginResultListener
import com.soldetec.business.login.manager.LoginManager
import com.soldetec.business.mine.view.activity.PersonalCenterActivity
import com.soldetec.business.userrecord.body.ui.BodyInfoActivity
import com.soldetec.business.userrecord.stepchart.FeetRecordNewActivity
import com.soldetec.business.wechat.WXManager
import com.soldetec.common.utils.AppRouter
import com.soldetec.lib.common.util.NetworkUtils

open class BaseLoginActivity : BaseActivity() {
    //判断是不是在等待登陆接口的返回
    private var loginPending = false

    override fun onResume() {
        super.onResume()
        // On returning to this screen while the login call is still pending, the loader is hidden,
        // but the flag stays set; only the success or error callback clears it.
        if (loginPending) {
            hideLoading()
        }
    }

    /**
     * 启动微信登录流程
     *
     * @param loginType 登录类型：2-微信登录
     * @param bundle 跳转参数包，包含登录来源信息
     */
    protected fun startLogin(
        loginType: Int,
        bundle: Bundle?
    ) {
        val wxManager = WXManager.getInstance(this)
        // WeChat availability is read before the network check so both branches below can use it.
        val installed = wxManager.isWeChatInstalled

        // 检查网络连通性，断网时提示用户并终止登录流程
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Offline input stops here before showLoading and before loginPending is set.
            hideLoading()
            ToastUtils.showResToast(R.string.dm)
            return
        }

        showLoading()
        loginPending = true
        // For loginType 2, a missing WeChat app ends the flow early; any other type reaches the
        // same check at the if below.
        if (loginType == 2) {
            if (!installed) {
                hideLoading()
                ToastUtils.showResToast(R.string.j5)
                return
            }
        }
        if (installed) {
            // The login is always requested with type 2, whatever loginType was passed in.
            LoginManager.getInstance()
                .login(this, 2, object : LoginResultListener {
                    override fun onSuccess(loginInfo: LoginInfo?) {
                        ToastUtils.showResToastDuration(R.string.hh, Toast.LENGTH_SHORT)
                        hideLoading()
                        loginPending = false
                        //登录完成后跳转到指定页面
                        handleLoginFrom(bundle)
                        // The next page is started before this screen closes, so the user lands on
                        // that page instead of the screen beneath.
                        finish()
                    }

                    override fun onError(loginType: Int, errorCode: Int, errMsg: String?) {
                        hideLoading()
                        loginPending = false
                        // A null or empty error message shows no toast, so the loader just
                        // disappears.
                        errMsg.takeIf { !it.isNullOrEmpty() }?.let { ToastUtils.showToast(it) }
                    }
                })
        } else {
            hideLoading()
            ToastUtils.showResToast(R.string.j5)
        }
    }

    /**
     * 处理登录后的页面跳转
     * 根据来源类型跳转到对应页面
     *
     * @param bundle 包含登录来源和跳转参数
     */
    protected fun handleLoginFrom(bundle: Bundle?) {
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, which falls to the else branch and
            // navigates nowhere, as do 6 and any unlisted value.
            val loginFrom = bundle.getInt("login_from")
            val url = bundle.getString("url")
            // 根据来源类型跳转到对应页面：H5、个人中心、体征中心等
            when (loginFrom) {
                // Source 1 opens the H5 page only when a non-empty url was passed; otherwise
                // nothing opens.
                1 -> if (!url.isNullOrEmpty()) {
                    AppRouter.startH5Url(mActivity, url)
                }

                2 -> PersonalCenterActivity.start(mActivity)
                3 -> BodyInfoActivity.start(mActivity)
                4 -> FeetRecordNewActivity.startActivity(mActivity)
                5 -> AppRouter.openRecordH5OrLogin(mActivity)
                7 -> AppRouter.openWalkH5OrLogin(mActivity)
                8 -> AppRouter.openTaskH5OrLogin(mActivity)
                9 -> AppRouter.openQaH5OrLogin(mActivity)
                else -> {}
            }
        }
    }

    /**
     * Returns false, so this class and its subclasses report no login requirement unless they
     * override it.
     */
    override fun isLoginRequired(): Boolean {
        return false
    }

    companion object
}
