// Stand-in for the kotlinx.android.synthetic properties of layout login_activity_phone (what the
// kotlin-android-extensions plugin generates; it does not run under Maven): one Activity property per
// view id the code uses, typed as the layout's view, found with findViewById. Nullable like the
// generated ones where the code only uses them with ?. and non-null where it uses them directly.
package kotlinx.android.synthetic.main.login_activity_phone

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bubu.qingsong.R
import com.soldetec.common.view.widget.VerificationCodeView

val Activity.nsv_root: NestedScrollView? get() = findViewById(R.id.nsv_root)
val Activity.iv_login_phone_back: ImageView? get() = findViewById(R.id.iv_login_phone_back)
val Activity.tv_phone_title: TextView? get() = findViewById(R.id.tv_phone_title)
val Activity.rl_login_input_phone: RelativeLayout? get() = findViewById(R.id.rl_login_input_phone)
val Activity.et_login_phone: EditText? get() = findViewById(R.id.et_login_phone)
val Activity.rl_phone_clear: RelativeLayout? get() = findViewById(R.id.rl_phone_clear)
val Activity.rl_login_input_sms_code: RelativeLayout? get() = findViewById(R.id.rl_login_input_sms_code)
val Activity.tv_login_phone_vercode_tip: TextView? get() = findViewById(R.id.tv_login_phone_vercode_tip)
val Activity.tv_vercode_count: TextView? get() = findViewById(R.id.tv_vercode_count)
val Activity.tv_login_phone_getvercode: TextView? get() = findViewById(R.id.tv_login_phone_getvercode)
val Activity.tv_login_phone_btn: TextView? get() = findViewById(R.id.tv_login_phone_btn)
val Activity.ll_agree: LinearLayout? get() = findViewById(R.id.ll_agree)
val Activity.iv_agree: ImageView? get() = findViewById(R.id.iv_agree)
val Activity.tv_service_agreement: TextView? get() = findViewById(R.id.tv_service_agreement)
val Activity.tv_privacy_policy: TextView? get() = findViewById(R.id.tv_privacy_policy)
val Activity.iv_wx_login: ImageView? get() = findViewById(R.id.iv_wx_login)
val Activity.iv_wx_login2: ImageView? get() = findViewById(R.id.iv_wx_login2)
val Activity.et_vercode: VerificationCodeView get() = findViewById(R.id.et_vercode)
