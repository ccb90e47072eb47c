/*
 * Builds the settings screen. onCreate inflates the layout, then initViews sets each row's state
 * from DeviceParams, AccountManager, VerifyCodeSwitch and GlobalPrefs, and initEvents wires the
 * clicks. Clearing the cache and logging out both go through confirm dialogs that share one
 * listener. The listener tells them apart by the tag string passed to showConfirm. The ad switch
 * icon is set in two places from the same preference key, so the two icon mappings must stay in
 * step.
 */
package com.soldetec.business.mine.view.activity

import android.os.Bundle
import android.view.View
import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.app.account.manager.AccountManager
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.core.EventNotifier
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.common.view.dialog.DialogHelper
import com.soldetec.business.mine.view.dialog.ContactUsDialog
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.share.ShareViewPicUtil
import com.soldetec.business.update.manager.UpdateManager
import com.soldetec.business.util.ResourceUtils
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.setClickListener
import com.soldetec.lib.common.util.FileUtils
import kotlinx.android.synthetic.main.af.*

/**
 * 设置界面
 */
class SettingActivity : BaseActivity() {
    // These are the database names that clearWebViewCaches deletes through
    // FileUtils.deleteDatabase.
    private val webViewDbName = "webview.db"
    private val webViewCacheDbName = "webviewCache.db"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews and initEvents reach views of this layout through synthetic accessors, so the
        // layout must be set before either runs.
        setContentView(R.layout.af)
        initViews()
        initEvents()
    }

    private fun initViews() {
        titleBar_setting?.setTitleText("用户中心")
        titleBar_setting?.setBottomLineVisible(false)
        titleBar_setting?.setLeftBtnOnClickListener {
            finish()
        }

        tv_version_code?.text = "V${DeviceParams.getAppVersion()}"

        // The advanced-setting row shows only when VerifyCodeSwitch.isEnabled is false. Visibility
        // is written only when it differs from the current value.
        ll_item_adv_setting?.let {
            val gone = VerifyCodeSwitch.isEnabled
            val shouldShow = !gone
            if (shouldShow && it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            } else if (!shouldShow && it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }

        // The logout and cancel-account entries show only for a logged-in user whose account is
        // not on the default platform. A logged-out user or a default-platform user gets both
        // entries hidden.
        if (DeviceParams.isLoggedIn()) {
            val type = AccountManager.getInstance(this).isDefaultPlatform()
            if (type) {
                updateExitLoginVisibility(false)
            } else {
                updateExitLoginVisibility(true)
            }
        } else {
            updateExitLoginVisibility(false)
        }

        // The cache size label and the ad icon are recomputed each time the screen is created.
        refreshCacheSize()
        refreshAdSettingIcon()
    }

    private fun initEvents() {
        rl_personal_info?.setClickListener {
            PersonalCenterActivity.start(this)
        }
        rl_contact_us?.setClickListener {
            ContactUsDialog().showSafely(supportFragmentManager)
        }
        rl_about_us?.setClickListener {
            AppRouter.startH5Url(this, WebUrls.aboutUsPage)
        }
        // The tag dialog_from_clear_cache must match the string checked in dialogListener, or the
        // dialog's callback takes no action.
        rl_clear_cache?.setClickListener {
            DialogHelper.showConfirm(
                this,
                getString(R.string.h7),
                "dialog_from_clear_cache",
                dialogListener
            ).show()
        }
        rl_check_for_updates?.setClickListener {
            UpdateManager.getInstance().checkUpdateWithMode(this, 1)
        }
        tv_exit_login?.setClickListener {
            DialogHelper.showConfirm(
                this,
                getString(R.string.h8),
                "dialog_from_exit_login",
                dialogListener
            ).show()
        }

        tv_apply_cancel?.setClickListener {
            AppRouter.openAssistantH5IfLoggedIn(this)
        }
        // Flips key_ad_setting_on_off, which counts as true when unset, and shows the icon for the
        // new value: kb for true, ka for false. This is the same mapping refreshAdSettingIcon
        // uses.
        iv_adv_setting_config?.setClickListener {
            if (GlobalPrefs.getBoolean("key_ad_setting_on_off", true)) {
                iv_adv_setting_config?.setImageResource(R.drawable.ka)
                GlobalPrefs.putBoolean("key_ad_setting_on_off", false)
            } else {
                iv_adv_setting_config?.setImageResource(R.drawable.kb)
                GlobalPrefs.putBoolean("key_ad_setting_on_off", true)
            }
        }
    }

    private fun refreshAdSettingIcon() {
        if (GlobalPrefs.getBoolean("key_ad_setting_on_off", true)) {
            iv_adv_setting_config?.setImageResource(R.drawable.kb)
        } else {
            iv_adv_setting_config?.setImageResource(R.drawable.ka)
        }
    }

    /**
     * 更新“退出登录”按钮的可点击性、可见性与文本颜色；同时处理“申请注销”按钮的可见性。
     *
     * @param enabled 是否启用并展示“退出登录”与“申请注销”入口
     */
    private fun updateExitLoginVisibility(enabled: Boolean) {
        // When enabled is false, the button is both disabled and gone. The color is still set, so
        // it is already correct when the button is shown again.
        tv_exit_login?.isEnabled = enabled
        tv_exit_login?.visibility = if (enabled) View.VISIBLE else View.GONE

        if (enabled) {
            tv_exit_login?.setTextColor(ResourceUtils.getColor(R.color.bf))
        } else {
            tv_exit_login?.setTextColor(ResourceUtils.getColor(R.color.b7))
        }

        // The cancel-account entry follows the same flag, and its visibility is written only when
        // it changes.
        tv_apply_cancel?.let {
            if (enabled && it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            } else if (!enabled && it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * dialog回调监听
     */
    private val dialogListener = object : DialogHelper.ConfirmListener {
        override fun onConfirm(dialogFrom: String) {

        }

        // Both confirm dialogs report here. The dialogFrom tag chooses between clearing the cache
        // and logging out, and any other tag does nothing.
        override fun onCancel(dialogFrom: String) {
            if ("dialog_from_clear_cache" == dialogFrom) {
                clearCache()
                // Runs after clearCache, so the label reflects the deleted share directory.
                refreshCacheSize()
                ToastUtils.showResToastShort(R.string.ea)
            } else if ("dialog_from_exit_login" == dialogFrom) {
                logout()
            }
        }
    }

    /**
     * 退出登录
     */
    private fun logout() {
        AccountManager.getInstance(this).logout()
        // Closes the settings screen once AccountManager has logged the account out.
        finish()
    }

    /**
     * 展示缓存大小
     */
    private fun refreshCacheSize() {
        // Only the share directory is measured; the WebView databases that clearCache removes are
        // not counted. A null directory or a size of 0 shows 0M, and any other size is formatted
        // by FileUtils.formatSize.
        val file = ShareViewPicUtil.getShareDir()
        val fileSize: Long
        fileSize = if (file != null) {
            FileUtils.getFileSize(file)
        } else {
            0
        }
        var strSize = "0M"
        if (file != null && fileSize > 0) {
            strSize = FileUtils.formatSize(fileSize)
        }
        tv_cache_size?.text = strSize
    }

    /**
     * 清除缓存
     */
    private fun clearCache() {
        val file = ShareViewPicUtil.getShareDir()
        file?.let {
            // A null share directory skips this deletion, but the WebView databases below are
            // still removed.
            FileUtils.deleteFile(it)
        }
        clearWebViewCaches()
    }

    /**
     * 清除web缓存
     */
    private fun clearWebViewCaches() {
        FileUtils.deleteDatabase(this, webViewDbName)
        FileUtils.deleteDatabase(this, webViewCacheDbName)
        // Event 13 is posted through EventNotifier only after both databases are deleted.
        EventNotifier.getInstance().postEvent(13)
    }
}
