/*
 * Floats an SVGA animation around the screen, bouncing it off the edges. start creates a Timer
 * whose task fires every 16 ms after a 500 ms delay and posts move onto the view's UI thread.
 * There, the view's x and y are stepped by dx and dy, and each direction flips when it crosses a
 * bound. stop cancels and discards both the Timer and its task, so every start builds new ones.
 */
package com.soldetec.business.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bubu.qingsong.R
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.business.util.DensityUtils
import com.soldetec.lib.common.util.ScreenUtils
import java.util.Timer
import java.util.TimerTask

class ScreenMoveView : FrameLayout {

    private val screenWidth: Int = ScreenUtils.getScreenWidth(context)
    private val screenHeight: Int = ScreenUtils.getScreenHeight(context)

    /**
     * Pixels per tick; at one tick every 16 ms this is about 187 px/s across and 312 px/s down.
     */
    private var dx = 3 // 移动的水平速度
    private var dy = 5 // 移动的垂直速度

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var isRunning = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        FrameLayout.inflate(context, R.layout.di, this)
        loadAnimation(context)
    }

    /**
     * 加载动画
     */
    private fun loadAnimation(context: Context) {
        SvgaLoader.load(findViewById<SVGAImageView>(com.soldetec.wanduoduo.R.id.svg_loading), "img_video_task_entry.svga")
    }

    fun start() {
        if (isRunning)
            return
        // Any leftover timer and task are cleared first, because a cancelled Timer or TimerTask
        // cannot be scheduled again.
        stop()
        if (timer == null) {
            timer = Timer()
            if (timerTask == null) {
                timerTask = object : TimerTask() {
                    // run executes on the Timer's background thread, so move is posted to run on
                    // the UI thread.
                    override fun run() {
                        val svgaImageView = findViewById<SVGAImageView>(com.soldetec.wanduoduo.R.id.svg_loading)
                        svgaImageView.post { move() }
                    }
                }
            }
        }
        val timer = timer
        val timerTask = timerTask
        if (timer != null && timerTask != null) {
            // Fixed-delay scheduling: 500 ms before the first step, then 16 ms between steps.
            timer.schedule(timerTask, 500, 16)
            isRunning = true
        }
    }

    /**
     * 停止移动
     */
    fun stop() {
        isRunning = false
        timer?.apply {
            cancel()
            timer = null
        }
        timerTask?.apply {
            cancel()
            timerTask = null
        }
    }

    /**
     * 移动
     */
    fun move() {
        // Bounds are checked after moving, so the view may pass an edge by one step before
        // turning. Each axis is checked on its own, so both may flip in the same tick.
        x += dx
        // Assigning x and y moves the view by changing its translation, leaving its layout
        // position untouched.
        y += dy
        val maxX = screenWidth - this.width
        // The vertical bound stops 130dp short of the screen height, while the horizontal bound
        // subtracts the view's own width. Example: a 1080 px screen and a 200 px view give maxX
        // 880; from x 879 a step of 3 reaches 882, dx becomes -3, and the next tick returns the
        // view to 879.
        val maxY = screenHeight - DensityUtils.dpToPx(130)

        if (x > maxX) {
            dx = -dx
        } else if (x < 0) {
            dx = -dx
        }
        if (y > maxY) {
            dy = -dy
        } else if (y < 0) {
            dy = -dy
        }
    }
}
