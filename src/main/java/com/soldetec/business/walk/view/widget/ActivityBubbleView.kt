/*
 * Shows a home-screen activity bubble, an icon over a caption, and acts on taps by the activity's
 * jump type. setData takes a HomeActivitiesGuideBean, stores its info and jump_type in
 * activityInfo and eventName, loads the icon and reports the show. The click listener set in init
 * reads those same two fields. A logged-out tap opens login. A logged-in tap opens jump_url for
 * type 1, starts a red-packet withdrawal for 56 or a video cash dialog for 57, then reports the
 * click. Until setData shows something, activityInfo is null and a logged-in tap does nothing.
 */
package com.soldetec.business.walk.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.login.view.activity.LoginActivity
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.taskcenter.bean.VideoCashConfig
import com.soldetec.business.taskcenter.util.NewFinishTaskUtil
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.walk.bean.HomeActivitiesGuideBean
import com.soldetec.business.walk.bean.HomeActivitiesInfo
import com.soldetec.business.walk.manager.RedPacketBubbleManager
import com.soldetec.business.walk.view.bean.RedPacketBubbleBean
import com.soldetec.common.utils.AppRouter
import com.soldetec.lib.common.image.ImageLoader
import com.soldetec.lib.common.util.JsonUtils
import com.soldetec.lib.common.util.StringUtils

/**
 * 活动气泡
 */
class ActivityBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Kept as the constructor's context; types 56 and 57 cast it to ComponentActivity and skip
     * their action when it is not one.
     */
    private var mContext: Context = context
    /**
     * Null while the bubble is hidden; a logged-in tap is ignored while it is null, and no click
     * is reported.
     */
    private var activityInfo: HomeActivitiesInfo? = null
    private var eventName: String? = null
    private val iconView = ImageView(context)
    private val textView = TextView(context)

    init {
        // The activity icon with its caption below it; hidden until a guide says to show.
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        column.addView(iconView, LinearLayout.LayoutParams(DensityUtils.dpToPx(56), DensityUtils.dpToPx(56)))
        textView.textSize = 11f
        column.addView(textView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        visibility = GONE
        setOnClickListener { handleActivityClick() }
    }

    /**
     * Shows the guide's activity when its status asks for the float, hides the bubble otherwise.
     */
    fun setData(guide: HomeActivitiesGuideBean?) {
        val info = guide?.info
        // A null guide, isShowFloat false or missing info each hide the bubble and clear
        // activityInfo, so a later tap cannot act on the previous activity.
        if (guide == null || !guide.isShowFloat || info == null) {
            activityInfo = null
            visibility = GONE
            return
        }
        activityInfo = info
        eventName = info.jump_type
        textView.text = info.text
        ImageLoader.loadImage(mContext, iconView, info.icon_url)
        visibility = VISIBLE
        // Each call that shows the bubble reports a show, so calling setData again with the same
        // guide reports it again.
        ActivityLogger.reportEntryShow("", eventName)
    }

    /**
     * 点击气泡：未登录先去登录，已登录按 jump_type 处理并上报点击
     */

    private fun handleActivityClick() {
        val context = mContext
        val toLogin = if (DeviceParams.isLoggedIn()) false else true
        if (toLogin) {
            // A logged-out tap only opens login: the jump is not run and no click is reported.
            LoginActivity.start(context)
        } else {
            activityInfo?.let {
                // jump_type is kept as a string and turned into an int here; any value other than
                // 1, 56 or 57 takes the empty branch and only reports the click.
                val type: Int = StringUtils.toInt(it.jump_type)
                when (type) {
                    // 1 打开 H5 页面
                    1 -> AppRouter.openH5Url(getContext(), it.jump_url)
                    //56：红包气泡
                    56 -> {
                        val bubbleInfo = JsonUtils.fromJson(it.ext_info, RedPacketBubbleBean::class.java)
                        // A parse failure or a countdown above zero, for example 30, shows the
                        // wait toast; 0 or less starts the withdrawal.
                        if (bubbleInfo != null && bubbleInfo.countdown <= 0) {
                            val ac = context as? ComponentActivity
                            // Inside this block it is the activity, not the activity info; the
                            // manager gets the withdraw flag and the bubble data before
                            // checkAndWithdraw runs with that activity.
                            ac?.let {
                                //可以提现
                                RedPacketBubbleManager.getInstance().setWithdrawEnabled(true)
                                RedPacketBubbleManager.getInstance().bubbleData.postValue(bubbleInfo)
                                //启动提现
                                RedPacketBubbleManager.getInstance().checkAndWithdraw(it, null)
                            }
                        } else {
                            //不可以提现
                            ToastUtils.showToast("时间还没到，再等一等哦")
                        }
                    }
                    //57：视频提现

                    57 -> {
                        val data = JsonUtils.fromJson(
                            it.ext_info,
                            VideoCashConfig::class.java
                        )
                        // Same rule as type 56: the cash dialog opens only for a parsed config
                        // whose countdown is 0 or less, and only when the context is a
                        // ComponentActivity.
                        if (data != null && data.countdown <= 0) {
                            //这里，找到对应的Activity
                            val ac = context as? ComponentActivity
                            ac?.let {
                                NewFinishTaskUtil.showCashDialog(
                                    it,
                                    data
                                )
                            }
                        } else {
                            //不能提现
                            ToastUtils.showToast("时间还没到，再等一等哦")
                        }
                    }
                    else -> {}
                }
                // Reached for every type, including when a toast was shown or the cast failed, as
                // long as the user is logged in and activityInfo is set.
                ActivityLogger.reportEntryClick("", eventName)
            }
        }
    }
}
