// Stand-in for the kotlinx.android.synthetic properties of layout af (what the
// kotlin-android-extensions plugin generates; it does not run under Maven): one Activity property per
// view id the code uses, typed as the layout's view, found with findViewById; nullable, as the code
// only uses them with ?.
package kotlinx.android.synthetic.main.af

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bubu.qingsong.R

val Activity.rl_personal_info: RelativeLayout? get() = findViewById(R.id.rl_personal_info)
val Activity.rl_contact_us: RelativeLayout? get() = findViewById(R.id.rl_contact_us)
val Activity.rl_about_us: RelativeLayout? get() = findViewById(R.id.rl_about_us)
val Activity.tv_version_code: TextView? get() = findViewById(R.id.tv_version_code)
val Activity.rl_clear_cache: RelativeLayout? get() = findViewById(R.id.rl_clear_cache)
val Activity.tv_cache_size: TextView? get() = findViewById(R.id.tv_cache_size)
val Activity.rl_check_for_updates: RelativeLayout? get() = findViewById(R.id.rl_check_for_updates)
val Activity.ll_item_adv_setting: LinearLayout? get() = findViewById(R.id.ll_item_adv_setting)
val Activity.iv_adv_setting_config: ImageView? get() = findViewById(R.id.iv_adv_setting_config)
val Activity.tv_exit_login: TextView? get() = findViewById(R.id.tv_exit_login)
val Activity.tv_apply_cancel: TextView? get() = findViewById(R.id.tv_apply_cancel)
val Activity.titleBar_setting: com.soldetec.common.view.widget.TitleBar? get() = findViewById(R.id.titleBar_setting)
