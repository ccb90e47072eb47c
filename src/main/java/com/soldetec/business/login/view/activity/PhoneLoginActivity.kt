/*
 * Runs a two-step phone login screen: step 1 takes the phone number, step 2 takes the SMS code.
 * The same screen also runs as a bind-phone flow when launched with "login_from" = 6. SMS
 * requests, login and registration go through a PhoneLogin presenter, which answers through the
 * LoginContract.LoginView callbacks onSmsCodeSent, onDismiss and onFail. A 60-second countdown
 * lets the "get code" button return to step 2 without sending a new SMS. A global layout listener
 * scrolls the root view so the agreement bar stays visible above the keyboard.
 */
package com.soldetec.business.login.view.activity

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.app.account.manager.AccountManager
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.common.view.dialog.DialogHelper
import com.soldetec.business.login.contract.LoginContract
import com.soldetec.business.login.model.PhoneLogin
import com.soldetec.business.login.shumei.CaptchaDialog
import com.soldetec.business.login.verify.PhoneVerifier
import com.soldetec.business.util.ResourceUtils
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.setOnDebounceClickListener
import com.soldetec.common.view.widget.listener.VerificationCodeListener
import com.soldetec.lib.common.util.ActivityUtils
import com.soldetec.lib.common.util.ScreenUtils
import kotlinx.android.synthetic.main.login_activity_phone.*

/**
 * @description  手机号登录
 */
class PhoneLoginActivity : BaseLoginActivity(), LoginContract.LoginView {

  // Created on the first requestSmsCode call and kept afterwards; until then every
  // loginPresenter?. call is skipped.
  private var loginPresenter: PhoneLogin? = null
  // 1 shows the phone input panel and 2 shows the SMS code panel; setStep and onBackPressed switch
  // between them.
  private var step = 1

  // Non-null only while a countdown is running; onFinish clears it, and the "get code" listener
  // checks it to decide whether to send again.
  private var countDownTimer: CountDownTimer? = null
  // The number captured by requestSmsCode, not the live field text; login, registration and the
  // step-2 tip all use this copy.
  private var phone: String? = null
  // Latch for the code listener: once a code of four or more characters is captured, it stays true
  // until the code drops below four characters or onFail/onDismiss reset it.
  private var loading = false
  // Every action button checks this before acting; bind mode sets it to true because the agreement
  // row is hidden there.
  var agreed = false
  private var smsCode: String? = null
  // Only assigned here, so requests are always made for "86"; lastCountryCode records the value
  // used by the last request.
  private var countryCode = "86"
  private var lastCountryCode = ""
  private val resendText = ResourceUtils.getString(R.string.ltips_resend)

  // Result id from the captcha dialog shown on failure code "20"; it is sent with each
  // registerWithSmsCode call and stays empty until a captcha is passed.
  private var captchaRid = ""
  private var shumeiDialog: CaptchaDialog? = null
  // Set by the PhoneVerifier choice. Together with bindMode, it picks loginWithSmsCode over
  // registration and picks the bind success toast.
  private var bindConfirmed = false
  private var bindMode = false

  /**
   * 键盘弹起判定高度
   */
  private var keyboardHeightThreshold = 0

  /**
   * 协议栏在窗口中的位置
   */
  private val scrollLocation = IntArray(2)

  // setContentView must run before the helpers, because the synthetic view properties resolve
  // against this layout.
  override fun onCreate(args: Bundle?) {
    super.onCreate(args)
    setContentView(R.layout.login_activity_phone)
    initViews()
    configureMode()
    initListeners()
  }

  private fun initViews() {
    et_login_phone?.requestFocus()
    // The delay lets the window attach and take focus; otherwise the keyboard request may be
    // ignored.
    et_login_phone?.postDelayed({ showPhoneKeyboard() }, 500)
    updateAgreeIcon()
  }

  private fun showPhoneKeyboard() {
    ScreenUtils.showKeyboard(et_login_phone)
  }

  private fun configureMode() {
    // A missing intent or extra defaults to 0, which selects login mode; startForBind supplies 6.
    val loginFrom = intent?.extras?.getInt("login_from") ?: 0
    if (loginFrom == 6) {
      bindMode = true
      agreed = true
      tv_phone_title?.text = "绑定手机"
      tv_login_phone_getvercode?.text = "下一步"
      ll_agree?.let {
        if (it.visibility != View.INVISIBLE) {
          it.visibility = View.INVISIBLE
        }
      }
      iv_wx_login?.let {
        if (it.visibility == View.VISIBLE) {
          it.visibility = View.GONE
        }
      }
      iv_wx_login2?.let {
        if (it.visibility == View.VISIBLE) {
          it.visibility = View.GONE
        }
      }
      tv_login_phone_btn?.text = "确认绑定"
    } else {
      bindMode = false
      agreed = false
      tv_phone_title?.text = "登录"
      tv_login_phone_getvercode?.text = "获取验证码"
      ll_agree?.let {
        if (it.visibility == View.INVISIBLE) {
          it.visibility = View.VISIBLE
        }
      }
      iv_wx_login?.let {
        if (it.visibility != View.VISIBLE) {
          it.visibility = View.VISIBLE
        }
      }
      iv_wx_login2?.let {
        if (it.visibility != View.VISIBLE) {
          it.visibility = View.VISIBLE
        }
      }
      tv_login_phone_btn?.text = "登录"
    }
  }

  private fun initListeners() {
    nsv_root?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

    iv_login_phone_back?.setOnDebounceClickListener {
      ScreenUtils.hideKeyboard(this@PhoneLoginActivity)
      onBackPressed()
    }

    iv_agree?.setOnDebounceClickListener {
      agreed = !agreed
      updateAgreeIcon()
    }

    // If a countdown is still running for the same number and country code, the screen only
    // returns to step 2 and sends nothing. For example, send to 13800000000, press back, then
    // press again within 60 s. Any other number cancels the timer and sends a new request.
    tv_login_phone_getvercode?.setOnDebounceClickListener(interval = 1000) {
      if (!agreed) {
        ToastUtils.showResToast(R.string.hint_service_agreement_required)
        return@setOnDebounceClickListener
      }

      val nextPhone = et_login_phone?.text?.toString()
      if (countDownTimer != null) {
        if (phone == nextPhone && countryCode == lastCountryCode) {
          setStep(2)
          return@setOnDebounceClickListener
        } else {
          countDownTimer?.cancel()
          countDownTimer = null
        }
      }

      requestSmsCode()
    }

    tv_login_phone_btn?.setOnDebounceClickListener {
      if (!agreed) {
        ToastUtils.showResToast(R.string.hint_service_agreement_required)
        return@setOnDebounceClickListener
      }

      showLoading()
      // The bind routes log in with argument 1; a normal login registers with "0", and the
      // code-"96" dialog retries with "1".
      if (bindConfirmed || bindMode) {
        loginPresenter?.loginWithSmsCode(phone, smsCode, 1)
      } else {
        loginPresenter?.registerWithSmsCode(phone, smsCode, captchaRid, "0")
      }
    }

    iv_wx_login?.setOnDebounceClickListener {
      if (!agreed) {
        ToastUtils.showResToast(R.string.hint_service_agreement_required)
        return@setOnDebounceClickListener
      }
      startLogin(2, intent.extras)
    }

    iv_wx_login2?.setOnDebounceClickListener {
      if (!agreed) {
        ToastUtils.showResToast(R.string.hint_service_agreement_required)
        return@setOnDebounceClickListener
      }
      startLogin(2, intent.extras)
    }

    et_vercode?.setOnVerificationCodeChangedListener(object : VerificationCodeListener {
      override fun onVerificationCodeChanged(s: CharSequence?) {
      }

      override fun onVerificationCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val input = s.toString()
        // Below four characters the button is disabled and the latch reset. An edit that keeps
        // four or more characters leaves the earlier smsCode in place, because loading is still
        // true.
        if (TextUtils.isEmpty(input) || input.length < 4) {
          tv_login_phone_btn?.isEnabled = false
          tv_login_phone_btn?.alpha = 0.5f
          loading = false
        } else if (countryCode.isNotEmpty() && phone?.isNotEmpty() == true && !loading) {
          loading = true
          smsCode = input
          tv_login_phone_btn?.isEnabled = true
          tv_login_phone_btn?.alpha = 1.0f
        }
      }
    })

    // Resend skips phone verification and reuses the earlier bind or login choice; see
    // requestSmsCode.
    tv_vercode_count?.setOnDebounceClickListener {
      requestSmsCode(true)
    }

    et_login_phone?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) return

        rl_phone_clear?.let { clearBtn ->
          val shouldShow = s.isNotEmpty()
          if (shouldShow && clearBtn.visibility != View.VISIBLE) {
            clearBtn.visibility = View.VISIBLE
          } else if (!shouldShow && clearBtn.visibility == View.VISIBLE) {
            clearBtn.visibility = View.GONE
          }
        }

        // A number of at least 11 characters enables the "get code" button; the watcher is the
        // only place that turns it back on.
        if (s.isNotEmpty() && s.length >= 11) {
          tv_login_phone_getvercode?.isEnabled = true
          tv_login_phone_getvercode?.alpha = 1.0f
        } else {
          tv_login_phone_getvercode?.isEnabled = false
          tv_login_phone_getvercode?.alpha = 0.5f
        }

        et_login_phone?.typeface = when {
          s.isNotEmpty() -> Typeface.DEFAULT_BOLD
          else -> Typeface.DEFAULT
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })

    // Initial disabled state; the text watcher and the code listener enable the buttons later.
    tv_login_phone_getvercode?.isEnabled = false
    tv_login_phone_getvercode?.alpha = 0.5f
    tv_login_phone_btn?.isEnabled = false
    tv_login_phone_btn?.alpha = 0.5f

    rl_phone_clear?.setOnDebounceClickListener {
      et_login_phone?.text = null
    }

    tv_service_agreement?.setOnDebounceClickListener {
      AppRouter.startH5Url(mActivity, WebUrls.serviceAgreementPage)
    }

    tv_privacy_policy?.setOnDebounceClickListener {
      AppRouter.startH5Url(mActivity, WebUrls.privacyPolicyPage)
    }
  }

  private fun updateAgreeIcon() {
    iv_agree?.setImageResource(
      if (agreed) R.drawable.drawable_icon_oval_checked16
      else R.drawable.drawable_icon_oval_unchecked18
    )
  }

  // A repeat call with the current step does nothing. The tip text uses countryCode and the
  // captured phone at the time of the switch.
  private fun setStep(nextStep: Int) {
    if (nextStep == step) return

    step = nextStep
    rl_login_input_phone?.visibility = when {
      step == 1 -> View.VISIBLE
      else -> View.GONE
    }

    rl_login_input_sms_code?.visibility =
      if (step == 2) View.VISIBLE else View.GONE

    tv_login_phone_vercode_tip?.text =
      "${ResourceUtils.getString(R.string.code_have_send)}+$countryCode $phone"
  }

  // An empty or null field falls through with started still false, so a "number empty" toast
  // appears. A number shorter than 11 characters returns early with its own toast. On the default
  // platform, the first request goes through verifyPhoneAccount, and a retry reuses bindConfirmed.
  // Other platforms choose "bind" or "login" from bindMode.
  private fun requestSmsCode(retryMode: Boolean = false) {
    var started = false
    phone = et_login_phone?.text?.toString()

    phone?.let {
      if (it.isEmpty()) return@let
      if (it.length < 11) {
        ToastUtils.showToast(ResourceUtils.getString(R.string.phone_number_again))
        return
      }

      if (loginPresenter == null) {
        loginPresenter = PhoneLogin(this@PhoneLoginActivity, this@PhoneLoginActivity)
      }

      // Snapshot used by the "get code" listener to detect an unchanged request.
      lastCountryCode = countryCode
      // The loader is hidden by onSmsCodeSent, onFail or the verifier's onCancelled.
      showLoading()

      if (AccountManager.getInstance(this@PhoneLoginActivity).isDefaultPlatform) {
        if (retryMode) {
          loginPresenter?.let { presenter ->
            presenter.requestSmsCode(
              phone,
              if (bindConfirmed) "bind" else "login"
            )
            started = true
          }
        } else {
          verifyPhoneAccount(it)
          started = true
        }
      } else {
        loginPresenter?.let { presenter ->
          presenter.requestSmsCode(
            phone,
            if (bindMode) "bind" else "login"
          )
          started = true
        }
      }
    }

    if (!started) {
      ToastUtils.showToast(ResourceUtils.getString(R.string.phone_number_null))
    }
  }

  // The user's choice in the PhoneVerifier callback sets bindConfirmed before the SMS is
  // requested, so the later submit and success toast follow that choice.
  private fun verifyPhoneAccount(targetPhone: String) {
    PhoneVerifier().verify(
      this,
      targetPhone,
      1,
      object : PhoneVerifier.VerifyCallback {
        override fun onBindSelected() {
          bindConfirmed = true
          loginPresenter?.requestSmsCode(targetPhone, "bind")
        }

        override fun onLoginSelected() {
          bindConfirmed = false
          loginPresenter?.requestSmsCode(targetPhone, "login")
        }

        override fun onCancelled() {
          hideLoading()
        }
      }
    )
  }

  // Presenter success: shows a bind or login toast, hands the extras to handleLoginFrom, then
  // closes the screen.
  override fun onDismiss() {
    loading = false
    hideLoading()
    ScreenUtils.hideKeyboard(this)
    ToastUtils.showResToastDuration(
      if (bindConfirmed || bindMode) com.soldetec.wanduoduo.R.string.bind_susscess else R.string.request_success,
      Toast.LENGTH_SHORT
    )

    handleLoginFrom(intent.extras)
    finish()
  }

  // Every failure clears loading and the loader before handling the code.
  override fun onFail(code: String?, msg: String?) {
    loading = false
    hideLoading()

    when (code) {
      "20" -> {
        // Showing a dialog on a finishing activity would fail, so the captcha is skipped.
        if (isFinishing) return

        shumeiDialog = CaptchaDialog(this@PhoneLoginActivity)
        // The captcha result is stored only if a code was already entered; the toast then asks the
        // user to continue with the submit button.
        shumeiDialog?.resultCallback = {
          shumeiDialog?.dismiss()

          if (smsCode?.isNotEmpty() == true) {
            captchaRid = it
            ToastUtils.showToast(ResourceUtils.getString(R.string.register_required))
          }
        }
        shumeiDialog?.show()
      }
      "96" -> {
        DialogHelper.showConfirmNonCancelable(
          this@PhoneLoginActivity,
          msg, "",
          object : DialogHelper.ConfirmListener {
            override fun onConfirm(from: String) {
            }

            // Only the cancel button acts here: it retries registration with "1", using the same
            // phone, code and captchaRid.
            override fun onCancel(from: String) {
              if (countryCode.isNotEmpty() && phone?.isNotEmpty() == true) {
                showLoading()
                loginPresenter?.registerWithSmsCode(phone, smsCode, captchaRid, "1")
              }
            }
          }
        ).show()
      }
      else -> {
        if (!msg.isNullOrEmpty()) {
          ToastUtils.showToast(msg)
        }
        // Clearing the field drops it below four characters, so the code listener disables the
        // submit button.
        et_vercode.setText("")
      }
    }
  }

  // Clears any old code, moves to step 2 and restarts the 60-second countdown from scratch.
  override fun onSmsCodeSent() {
    et_vercode?.setText("")
    hideLoading()

    setStep(2)
    et_vercode?.postDelayed({ showVerCodeKeyboard() }, 500)

    countDownTimer?.cancel()
    countDownTimer = null

    countDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
      override fun onTick(millisUntilFinished: Long) {
        // Integer division: a remaining time of 59,400 ms shows "59s" followed by the resend text.
        val seconds = millisUntilFinished / 1000L
        tv_vercode_count?.text = "${seconds}s $resendText"
        tv_vercode_count?.setTextColor(ResourceUtils.getColor(R.color.thin_pb_color))
        tv_vercode_count?.typeface = Typeface.DEFAULT
        tv_vercode_count?.isEnabled = false
      }

      override fun onFinish() {
        tv_vercode_count?.text = resendText
        tv_vercode_count?.setTextColor(ResourceUtils.getColor(com.soldetec.business.R.color.color_858BFF))
        tv_vercode_count?.setTypeface(Typeface.DEFAULT_BOLD)
        tv_vercode_count?.isEnabled = true
        // Clearing the timer lets the next "get code" press send a new SMS.
        countDownTimer = null
      }
    }

    countDownTimer?.start()
  }

  private fun showVerCodeKeyboard() {
    ScreenUtils.showKeyboard(et_vercode)
  }

  // Going back from step 2 keeps the countdown running, so returning with the same number skips a
  // resend.
  override fun onBackPressed() {
    if (step == 2) {
      setStep(1)
      return
    }

    finish()
  }

  // The timer is cancelled only while the count view is disabled, which is the state onTick sets
  // while counting.
  override fun onDestroy() {
    super.onDestroy()

    try {
      nsv_root?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
      if (countDownTimer != null) {
        val countView = tv_vercode_count
        if (countView?.isEnabled == false) {
          countDownTimer?.cancel()
          countDownTimer = null
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  // Keyboard height is the root height minus the visible frame bottom. The threshold is two fifths
  // of the screen height minus 100: on a 2400 px screen, 960 − 100 = 860. When the keyboard is
  // open, offset is how far the agreement bar reaches below the visible area. A positive offset
  // also saves the bar's position. After scrolling the bar sits higher, so a later pass reuses the
  // saved position to keep the same scroll.
  private fun adjustScrollForKeyboard() {
    val rect = Rect()
    nsv_root?.getWindowVisibleDisplayFrame(rect)
    val rootHeight = nsv_root?.rootView?.height ?: 0
    val keyboardHeight = rootHeight - rect.bottom

    if (keyboardHeightThreshold == 0) {
      keyboardHeightThreshold = ScreenUtils.getScreenHeight(this) * 2 / 5 - 100
    }

    if (keyboardHeight >= keyboardHeightThreshold) {
      val location = IntArray(2)
      ll_agree?.getLocationInWindow(location)
      val agreeHeight = ll_agree?.height ?: 0
      var offset = location[1] + agreeHeight - rect.bottom

      if (offset > 0) {
        scrollLocation[0] = location[0]
        scrollLocation[1] = location[1]
      } else {
        offset = scrollLocation[1] + agreeHeight - rect.bottom
      }

      nsv_root?.scrollTo(0, offset)
    } else {
      nsv_root?.scrollTo(0, 0)
    }
  }

  // Runs on every layout pass of the root; added in initListeners and removed in onDestroy.
  private val layoutListener =
    ViewTreeObserver.OnGlobalLayoutListener { adjustScrollForKeyboard() }

  companion object {
    fun start(context: Context?, extras: Bundle?) {
      ActivityUtils.startActivity(context, PhoneLoginActivity::class.java, extras)
    }

    /**
     * Sets "login_from" to 6, which configureMode reads to enter bind mode.
     */
    fun startForBind(context: Context?) {
      start(context, Bundle().apply {
        putInt("login_from", 6)
      })
    }
  }
}
