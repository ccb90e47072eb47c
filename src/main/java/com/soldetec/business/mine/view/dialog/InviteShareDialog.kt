/*
 * Invite-share dialog that shows the signed-in user's avatar and nickname beside a QR code, and
 * shares a snapshot of that card to WeChat. When the view is set up, the QR code is written to a
 * file under the app's files directory and decoded back into an image view. Tapping share launches
 * a coroutine on the host activity's lifecycle scope. It waits for storage permission, checks that
 * WeChat is installed, shows a loading dialog, renders the content view to an image, then
 * dismisses the dialog and hands the image to a share dispatcher.
 */
package com.soldetec.business.mine.view.dialog

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bubu.qingsong.R
import com.soldetec.business.app.account.manager.AccountManager
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.common.view.dialog.BaseDialogFragment
import com.soldetec.business.common.view.dialog.DialogFactory
import com.soldetec.business.common.view.dialog.NoBgLoadingDialog
import com.soldetec.business.ktx.awaitStoragePermission
import com.soldetec.business.share.QrCodeImageSaver
import com.soldetec.business.share.ShareContent
import com.soldetec.business.share.ShareDispatcher
import com.soldetec.business.share.ShareViewPicUtil
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.wechat.WXManager
import com.soldetec.common.utils.setOnSingleClick
import com.soldetec.lib.common.image.ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InviteShareDialog : BaseDialogFragment() {

    /**
     * Null until the first showLoading call; hideLoading resets it to null, so each share attempt
     * builds a new loading dialog.
     */
    private var loadingDialog: NoBgLoadingDialog? = null

    override fun getAnimStyle(): Int {
        return -1
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getLayoutId(): Int {
        return R.layout.by
    }

    override fun getFragmentTag(): String {
        return "invite_share_dialog"
    }

    override fun initView() {
        val accountManager = AccountManager.getInstance(context)
        val ivHead = view?.findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_head)
        ImageLoader.loadImage(context, ivHead, accountManager.figureUrl, R.drawable.o5)

        val tvName = view?.findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_name)
        tvName?.text = accountManager.nickname

        // The QR code encodes this fixed download-page URL, so it is the same for every user.
        val url = "https://a.app.qq.com/o/simple.jsp?pkgname=com.soldetec.wanduoduo"
        showQrCode(url)

        view?.findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_share_btn)?.setOnSingleClick {
            // A BaseActivity is needed for both the lifecycle scope and the permission request, so
            // a tap in any other host does nothing.
            if (context !is BaseActivity) return@setOnSingleClick
            (context as? BaseActivity)?.let { baseActivity ->
                baseActivity.lifecycleScope.launch(Dispatchers.Main) {
                    // If storage permission is not granted, the share stops before any WeChat
                    // check or image generation.
                    val success = awaitStoragePermission(baseActivity)
                    if (!success) {
                        return@launch
                    }
                    // If the dialog was closed while waiting, there is no content view to share.
                    val content = view?.findViewById<View>(com.soldetec.wanduoduo.R.id.ll_contact_content) ?: return@launch
                    if (!WXManager.getInstance(context).isWeChatInstalled) {
                        ToastUtils.showResToast(R.string.j5)
                        return@launch
                    }
                    showLoading()
                    // The snapshot is taken of the content view while the dialog is still showing.
                    // That view was looked up once the storage permission request returned.
                    ShareViewPicUtil.generatePicCallback(context, content) {
                        // Called for both success and failure, so the loading dialog never
                        // outlives the snapshot attempt.
                        hideLoading()
                        if (it) {
                            // The dialog is dismissed only after the snapshot has finished. The
                            // share content reads the generated image back through getInviteImage,
                            // not from the callback.
                            dismiss()
                            ShareDispatcher().apply {
                                // 分享前准备,此处处理图片
                                val shareCont = ShareContent().apply {
                                    image = ShareViewPicUtil.getInviteImage(context)
                                    type = 2
                                    isShowChooser = true
                                }
                                shareToWeChat(context, shareCont, "weChat")
                            }
                        } else {
                            ToastUtils.showToast("图片生成失败")
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the calling thread, generating a 70dp-square PNG at filesDir/qrcode.png and then
     * decoding it each time the view is initialized.
     */
    private fun showQrCode(url: String) {
        val appDir = context?.filesDir?.path
        val savePath = "$appDir/qrcode.png"
        QrCodeImageSaver.generateAndSave(
            url,
            DensityUtils.dpToPx(70),
            DensityUtils.dpToPx(70),
            null,
            savePath,
            1
        )
        // decodeFile returns null if the file is missing or unreadable, and setImageBitmap(null)
        // then leaves the QR image view empty.
        val bitmap = BitmapFactory.decodeFile(savePath)
        view?.findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_share_qrcode)?.setImageBitmap(bitmap)
    }

    private fun showLoading() {
        try {
            // Returns early when a loading dialog is already visible, so repeated calls do not
            // stack dialogs.
            if (loadingDialog != null && loadingDialog?.isShowing == true) return
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoading(context)
            }
            loadingDialog?.setMessage("图片生成中...")
            loadingDialog?.show()
        } catch (e: Exception) {
            // Exceptions from creating or showing the dialog are only printed, so the snapshot
            // still runs without a visible spinner.
            e.printStackTrace()
        }
    }

    private fun hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog?.isShowing == true) {
                loadingDialog?.dismiss()
            }
            // Cleared even when the dialog was not showing, so the next showLoading always creates
            // a fresh instance.
            loadingDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
