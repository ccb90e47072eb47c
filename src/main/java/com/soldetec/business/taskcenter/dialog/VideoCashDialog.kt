/*
 * Ad-backed dialog for a three-step video cash task. setCashConfig turns the config counters (v1,
 * v2, v3) and the status into one highlighted item and a watch button state. A positive countdown
 * disables the button and starts a chain of main-thread ticks aligned to whole seconds. When the
 * countdown reaches zero, the config is applied again, which enables the button. Both buttons
 * notify the listener, log the event, cancel any pending tick and dismiss the dialog.
 * setCashConfig looks up views directly, so the layout must already be set when it is called.
 */
package com.soldetec.business.taskcenter.dialog

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.taskcenter.bean.VideoCashConfig
import com.soldetec.business.taskcenter.view.VideoTaskItemDescView
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.DurationFormatter
import com.soldetec.wanduoduo.R

class VideoCashDialog(context: Context) : BaseAdDialog(context) {
    private var cashConfig: VideoCashConfig? = null
    /**
     * Seconds left before the watch button becomes clickable. Each tick lowers it by one.
     */
    private var countdownSeconds: Long = 0
    /**
     * Records the highlighted step as "1", "2" or "3". The claim branch leaves it unchanged.
     */
    private var activeItem: String? = null
    var listener: VideoCashListener? = null
    /**
     * Bound to the main looper so tick updates views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single runnable instance, so removeCallbacks can cancel whichever tick is pending.
     */
    private val countdownRunnable = Runnable { tick() }

    interface VideoCashListener {

        fun onClose()

        fun onWatch(cashConfig: VideoCashConfig?)

        fun onClaim(cashConfig: VideoCashConfig?)
    }

    override fun initView() {
        MemorialDayHelper.showMemorialDay(window?.decorView)
        findViewById<VideoTaskItemDescView>(R.id.item_cash).setActive(true)
        // With no config set, the null result is logged as the text "null".
        ActivityLogger.reportPageShow("", cashConfig?.getNow_times().toString())
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.cr
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getRenderView(): BaseAdMaterialView {
        return findViewById<CommonBottomAdMaterialView>(R.id.adv_material_view)
    }

    override fun initListeners() {
        val closeImageView = findViewById<ImageView?>(R.id.img_close)
        if (closeImageView != null) {
            closeImageView.setOnSingleClickListener {
                if (listener != null) {
                    listener!!.onClose()
                }
                ActivityLogger.reportPageClose("", cashConfig?.getNow_times().toString())
                // Removing the pending tick keeps the countdown from updating views of the
                // dismissed dialog.
                handler.removeCallbacks(countdownRunnable)
                dismiss()
            }
        }

        val watchTextView = findViewById<TextView?>(R.id.tv_watch)
        if (watchTextView != null) {
            watchTextView.setOnSingleClickListener {
                // Uses the same condition as the claim branch in setCashConfig. For example, v3=1
                // with status 2 calls onClaim, while v3=1 with status 1 calls onWatch.
                if ((cashConfig?.getV3() ?: 0L) > 0 && cashConfig?.getStatus() == 2) {
                    if (listener != null) {
                        listener!!.onClaim(cashConfig)
                    }
                } else {
                    if (listener != null) {
                        listener!!.onWatch(cashConfig)
                    }
                }
                ActivityLogger.reportPageClick("", cashConfig?.getNow_times().toString())
                handler.removeCallbacks(countdownRunnable)
                dismiss()
            }
        }
    }

    fun setCashConfig(cashConfig: VideoCashConfig): VideoCashDialog {
        this.cashConfig = cashConfig
        this.countdownSeconds = cashConfig.getCountdown()
        // A countdown of zero or less skips the timer, and the button is enabled immediately.
        if (countdownSeconds > 0) {
            findViewById<TextView>(R.id.tv_watch).setClickable(false)
            findViewById<TextView>(R.id.tv_watch).setAlpha(0.8f)
            findViewById<TextView>(R.id.tv_watch)
                .setText(DurationFormatter.format(countdownSeconds))
            startCountdown()
        } else {
            findViewById<TextView>(R.id.tv_watch).setClickable(true)
            findViewById<TextView>(R.id.tv_watch).setAlpha(1.0f)
            findViewById<TextView>(R.id.tv_watch).setText("观看视频")
        }
        // Runs after the countdown block, so its clickable, alpha and text settings override the
        // countdown state.
        if (cashConfig.getV3() > 0 && cashConfig.getStatus() == 2) {
            findViewById<VideoTaskItemDescView>(R.id.item1).setActive(false)
            findViewById<VideoTaskItemDescView>(R.id.item2).setActive(false)
            findViewById<VideoTaskItemDescView>(R.id.item3).setActive(false)
            findViewById<TextView>(R.id.tv_watch).setClickable(true)
            findViewById<TextView>(R.id.tv_watch).setAlpha(1.0f)
            findViewById<TextView>(R.id.tv_watch).setText("立即tx")
        } else if (cashConfig.getV2() > 0) {
            findViewById<VideoTaskItemDescView>(R.id.item1).setActive(false)
            findViewById<VideoTaskItemDescView>(R.id.item2).setActive(false)
            findViewById<VideoTaskItemDescView>(R.id.item3).setActive(true)
            this.activeItem = "3"
        } else if (cashConfig.getV1() > 0) {
            findViewById<VideoTaskItemDescView>(R.id.item1).setActive(false)
            findViewById<VideoTaskItemDescView>(R.id.item2).setActive(true)
            findViewById<VideoTaskItemDescView>(R.id.item3).setActive(false)
            this.activeItem = "2"
        } else {
            findViewById<VideoTaskItemDescView>(R.id.item1).setActive(true)
            findViewById<VideoTaskItemDescView>(R.id.item2).setActive(false)
            findViewById<VideoTaskItemDescView>(R.id.item3).setActive(false)
            this.activeItem = "1"
        }
        return this
    }

    // schedules the next tick at the start of the next full second
    private fun startCountdown() {
        // uptimeMillis uses the same time base that postAtTime expects.
        val time = SystemClock.uptimeMillis()
        val delta = 1000L
        // Example: at time 12345, fix = 1000 - 345 = 655, so the tick is posted for 13000. The
        // first tick can therefore arrive less than a second after the start.
        val fix = delta - time % delta
        handler.postAtTime(countdownRunnable, time + fix)
    }

    private fun tick() {
        // A tick that arrives at zero does nothing and does not reschedule.
        if (countdownSeconds > 0) {
            countdownSeconds--
            if (countdownSeconds <= 0) {
                // Zeroing the config's countdown makes the re-applied setCashConfig take the
                // enabled branch instead of starting the timer again.
                cashConfig!!.setCountdown(0)
                setCashConfig(cashConfig!!)
            } else {
                findViewById<TextView>(R.id.tv_watch)
                    .setText(DurationFormatter.format(countdownSeconds))
                // Rescheduled only while seconds remain, so the chain of ticks stops at zero.
                startCountdown()
            }
        }
    }

    /**
     * Back presses and outside touches cannot close the dialog. The close and watch buttons are
     * the dismiss paths in this class.
     */
    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }
}
