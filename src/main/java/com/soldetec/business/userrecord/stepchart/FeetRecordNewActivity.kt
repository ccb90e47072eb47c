/*
 * Shows daily step records. A StepCalendarView fills the page container, and each day it reports
 * sets a circular progress bar and a completion text from that day's steps and goal. The companion
 * launcher opens this screen only for logged-in users; otherwise it opens LoginActivity with
 * "login_from" set to 4.
 */
package com.soldetec.business.userrecord.stepchart

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.bubu.qingsong.R
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.login.view.activity.LoginActivity
import com.soldetec.business.stepexchange.view.StepCalendarView
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean
import com.soldetec.common.view.widget.CircleProgressBar
import com.soldetec.common.view.widget.TitleBar
import com.soldetec.lib.common.util.ActivityUtils
import kotlin.math.roundToInt

class FeetRecordNewActivity : BaseActivity() {

    companion object {
        /**
         * 启动步数记录界面
         * 根据用户登录状态决定跳转到哪个界面
         *
         * @param context 上下文对象
         */
        fun startActivity(context: Context?) {
            if(DeviceParams.isLoggedIn()) {
                ActivityUtils.startActivity(context, FeetRecordNewActivity::class.java)
            } else{
                val extras = Bundle()
                extras.putInt("login_from",4)
                ActivityUtils.startActivity(context, LoginActivity::class.java, extras)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lookup below is null-safe, so a view missing from this layout is silently skipped.
        setContentView(R.layout.a7)
        initViews()
    }

    private fun initViews() {
        findViewById<TitleBar>(com.soldetec.wanduoduo.R.id.tb_title)?.setTitleText("步数记录")
        findViewById<TitleBar>(com.soldetec.wanduoduo.R.id.tb_title)?.setBottomLineVisible(false)
        findViewById<TitleBar>(com.soldetec.wanduoduo.R.id.tb_title)?.setLeftBtnOnClickListener(this::finishSelf)
        val calendarView = StepCalendarView(this)
        // Each day selected in the calendar is routed to updateProgress.
        calendarView.setOnDaySelectCallback(this::updateProgress)
        // Cleared first so the calendar is the only child of the container.
        findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.fl_page_container)?.removeAllViews()
        findViewById<FrameLayout>(com.soldetec.wanduoduo.R.id.fl_page_container)?.addView(calendarView)
    }

    private fun updateProgress(stepChartBean: StepChartBean) {
        val step = stepChartBean.step
        // A goal of zero or less falls back to 7000, which also keeps the division below from
        // using zero.
        val goal = if (stepChartBean.goal > 0) stepChartBean.goal else 7000
        findViewById<CircleProgressBar>(com.soldetec.wanduoduo.R.id.cpb_progress)?.setValue(step,goal,true)
        // Float division, then rounding: 3500 of 7000 gives 0.5 × 100 = 50, while 8000 of 7000
        // gives 114, so the rate can exceed 100.
        val rate = ((step * 1.0f / goal) * 100).roundToInt()
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_step_progress)?.text = "完成度${rate}%/目标步数$goal"
    }

    /**
     * Wraps finish so it can be passed as a method reference to the title bar.
     */
    private fun finishSelf() {
        finish()
    }
}
