/*
 * Draws a gauge of up to three concentric layers on a white disc, each layer with its own start
 * angle, sweep and maximum progress, and animates them. Each layer's setter turns a raw progress
 * into degrees through angleFor and stores that angle. onDraw then uses the stored angles both for
 * the coloured arc and for placing pointer bitmaps. onMeasure must run before drawing, because it
 * builds the arc rectangle and inner radius that onDraw and drawTrack read; until then drawTrack
 * returns early. Only the inner layer's arc is drawn, while the outer and middle layers appear
 * only through their pointer bitmaps when those are set.
 */
package com.soldetec.business.main.view.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.soldetec.lib.common.util.DensityUtil
import com.soldetec.wanduoduo.R
import java.io.Serializable

/**
 * 仪表盘布局
 */
class DashboardView : View {

    // The view's own context (a plain field here would be shadowed by View's hidden mContext).
    private val mContext: Context get() = context
    /**
     * Box centred on the origin and inset by strokeWidth from every edge, so the stroke is not
     * clipped once onDraw has moved the origin to the view's centre.
     */
    private var arcRect: RectF ?= null // 圆弧矩形区域
    /**
     * Kept so that a later animateProgress call can cancel the animation already running.
     */
    private var animatorSet: AnimatorSet? = null

    private var dotSize = 0
    private var strokeWidth = 0
    private var minStrokeWidth = 0

    /**
     * Measured size cached in onMeasure; onDraw and drawTrack use half of each as the centre and
     * the disc radius.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    private var outPointer: Bitmap? = null
    private var midPointer: Bitmap? = null
    private var insidePointer: Bitmap? = null

    /**
     * Distance from the centre at which each pointer bitmap is placed; insideRadius is set in
     * onMeasure to the arc's radius, so the inner pointer rides on the arc.
     */
    private var outRadius = 0f
    private var midRadius = 0f
    private var insideRadius = 0f

    /**
     * Position of each layer in degrees past its start angle, not raw progress; the setters never
     * store less than 3.
     */
    private var outProgress = 0
    private var midProgress = 0
    private var insideProgress = 0
    private val paintProgress by lazy { Paint() }

    /**
     * Arguments are start angle, maximum progress and sweep. Each layer is centred on 270°,
     * straight up on the canvas: 160 + 220/2 = 270, 157.5 + 225/2 = 270 and 155 + 230/2 = 270, so
     * a wider sweep starts lower.
     */
    private var outSweep = SweepInfo(
        160f, 6000,
        220f
    )
    private var midSweep = SweepInfo(
        157.5f, 300,
        225f
    )
    private var insideSweep = SweepInfo(
        155f, 900,
        230f
    )

    private var outColor = Color.parseColor("#B3DEEEFF")
    private var midColor = Color.parseColor("#B3DEEEFF")
    private var insideColor = Color.parseColor("#B3DEEEFF")

    private var pointerColor = Color.parseColor("#B3DEEEFF")

    private var trackColor = Color.parseColor("#B3DEEEFF")
    private var progressColor = Color.parseColor("#B3DEEEFF")

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attributes are read by index, and the TypedArray is recycled only after every value,
        // including the pointer resource id, has been taken from it.
        val out = context.obtainStyledAttributes(attrs, R.styleable.DashBoardView)
        this.outColor = out.getColor(7, Color.parseColor("#B3DEEEFF"))
        this.midColor = out.getColor(8, Color.parseColor("#B3DEEEFF"))
        this.insideColor = out.getColor(4, Color.parseColor("#B3DEEEFF"))
        this.pointerColor = out.getColor(5, Color.parseColor("#B3DEEEFF"))

        this.trackColor = out.getColor(1, Color.parseColor("#F8F8F8"))
        this.progressColor = out.getColor(2, Color.parseColor("#49E5D7"))

        val insideRes = out.getResourceId(0, com.bubu.qingsong.R.drawable.n1)
        out.recycle()
        // The inner pointer bitmap is decoded once here; this constructor leaves the out and mid
        // pointers null.
        insidePointer = BitmapFactory.decodeResource(resources, insideRes)
        initPaint()
    }

    /**
     * 设置画笔
     */
    private fun initPaint() {
        dotSize = DensityUtil.dpToPx(mContext, 1)
        strokeWidth = DensityUtil.dpToPx(mContext, 8)
        minStrokeWidth = DensityUtil.dpToPx(mContext, 3)

        paintProgress.apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * 指针出去多远
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        val pointerTop = strokeWidth
        // Example: a 300 × 300 px view with strokeWidth 24 px gives a box from -126 to 126 on both
        // axes, so insideRadius becomes 126.
        arcRect = RectF(
            (-viewWidth / 2 + pointerTop).toFloat(), (-viewHeight / 2 + pointerTop).toFloat(),
            (viewWidth / 2 - pointerTop).toFloat(), (viewHeight / 2 - pointerTop).toFloat()
        )
        insideRadius = arcRect!!.right
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Moving the origin to the centre lets arcRect, the disc and the pointer trigonometry all
        // work in centre-relative coordinates.
        canvas.translate((viewWidth / 2).toFloat(), (viewHeight / 2).toFloat())
        drawTrack(canvas)
        outPointer?.let {
            // Canvas angles run clockwise from the positive x axis because y grows downward, so an
            // angle of 270° gives (0, -outRadius), directly above the centre.
            val x = Math.cos(Math.toRadians(outSweep.startAngle + outProgress.toDouble()))
                .toFloat() * outRadius
            val y = Math.sin(Math.toRadians(outSweep.startAngle + outProgress.toDouble()))
                .toFloat() * outRadius
            // The bitmap is centred horizontally on the point and raised by one and a half of its
            // heights, so it sits above the point rather than on it.
            canvas.drawBitmap(it, x - it.width / 2, y - it.height * 3 / 2, paintProgress)
        }
        midPointer?.let {
            val x = Math.cos(Math.toRadians(midSweep.startAngle + midProgress.toDouble()))
                .toFloat() * midRadius
            val y = Math.sin(Math.toRadians(midSweep.startAngle + midProgress.toDouble()))
                .toFloat() * midRadius
            canvas.drawBitmap(it, x - it.width / 2, y - it.height * 3 / 2, paintProgress)
        }
        insidePointer?.let {
            val x = Math.cos(Math.toRadians(insideSweep.startAngle + insideProgress.toDouble()))
                .toFloat() * insideRadius
            val y = Math.sin(Math.toRadians(insideSweep.startAngle + insideProgress.toDouble()))
                .toFloat() * insideRadius
            // The inner pointer is centred on its point, so it sits right on the progress arc.
            canvas.drawBitmap(it, x - it.width / 2, y - it.height / 2, paintProgress)
        }
    }

    /**
     * 绘制背景 刻度
     */
    private fun drawTrack(canvas: Canvas) {
        paintProgress.strokeWidth = strokeWidth.toFloat()
        // Without a measured rectangle nothing is drawn at all, not even the background disc.
        val rect = arcRect ?: return

        paintProgress.color = Color.WHITE
        paintProgress.style = Paint.Style.FILL
        // The disc has radius viewWidth / 2 and fills the full width beneath the arcs.
        canvas.drawCircle(0f, 0f, (viewWidth / 2).toFloat(), paintProgress)

        paintProgress.style = Paint.Style.STROKE
        paintProgress.color = trackColor
        // The track covers the full inner sweep, from 155° to 385°; the progress arc then repaints
        // from the same start over insideProgress degrees.
        canvas.drawArc(rect, insideSweep.startAngle, insideSweep.sweepAngle, false, paintProgress)

        paintProgress.color = progressColor
        canvas.drawArc(rect, insideSweep.startAngle, insideProgress.toFloat(), false, paintProgress)
    }


    /**
     * 设置最外层弧线进度
     */
    fun setOutProgress(progress: Int) {
        // The 3° floor keeps a short rounded stub visible at zero or negative progress.
        // postInvalidate, which may be called off the UI thread, runs only when the angle actually
        // changes.
        var p = angleFor(progress, outSweep)
        if (p < 3) p = 3
        if (p != outProgress) {
            outProgress = p
            postInvalidate()
        }
    }

    /**
     * 设置中间层弧线进度
     */
    fun setMidProgress(progress: Int) {
        var p = angleFor(progress, midSweep)
        if (p < 3) p = 3
        if (p != midProgress) {
            midProgress = p
            postInvalidate()
        }
    }

    /**
     * 设置最内部弧线进度
     */
    fun setInsideProgress(progress: Int) {
        // Only this layer's angle drives the drawn arc; the other two layers move only their
        // pointers.
        var p = angleFor(progress, insideSweep)
        if (p < 3) p = 3
        if (p != insideProgress) {
            insideProgress = p
            postInvalidate()
        }
    }


    /**
     * 根据各层的最大进度,设置最大进度
     */
    fun setMaxProgress2(maxOutProgress: Int = 6000, maxMidProgress: Int = 300, maxInsideProgress: Int = 900) {
        // New maxima take effect on the next setter or animation call; the stored angles are not
        // recomputed and nothing is redrawn here.
        outSweep.maxProgress = maxOutProgress
        midSweep.maxProgress = maxMidProgress
        insideSweep.maxProgress = maxInsideProgress
    }

    /**
     * 根据各层的当前进度,执行动画
     */
    fun animateProgress(outProgress: Int, midProgress: Int, insideProgress: Int) {
        var animatorSet = animatorSet
        if (animatorSet == null) {
            // The 2000 ms set on the AnimatorSet applies to each child animator.
            animatorSet = AnimatorSet()
            animatorSet.duration = 2000
            this.animatorSet = animatorSet
        } else {
            // Any running animation is cancelled, and a fresh set takes its place so that only the
            // new animators are started.
            animatorSet.cancel()
            animatorSet = AnimatorSet()
            animatorSet.duration = 2000
            this.animatorSet = animatorSet
        }
        val outAnimator = ValueAnimator()
        // With three values the animator climbs from 0 to the maximum and then returns to the
        // target, so the gauge fills completely before settling; when the target equals the
        // maximum, the return leg is dropped. Example: max 900 and target 450 run 0 → 900 → 450,
        // with each leg covering half of the animation.
        if (outSweep.maxProgress == outProgress) {
            outAnimator.setIntValues(0, outSweep.maxProgress)
        } else {
            outAnimator.setIntValues(0, outSweep.maxProgress, outProgress)
        }
        // The listener passes raw progress and the setter converts it to degrees, so a target
        // above the maximum is clamped there.
        outAnimator.addUpdateListener { animation -> setOutProgress(animation.animatedValue as Int) }
        val midAnimator = ValueAnimator()
        if (midSweep.maxProgress == midProgress) {
            midAnimator.setIntValues(0, midSweep.maxProgress)
        } else {
            midAnimator.setIntValues(0, midSweep.maxProgress, midProgress)
        }
        midAnimator.addUpdateListener { animation -> setMidProgress(animation.animatedValue as Int) }
        val insideAnimator = ValueAnimator()
        if (insideSweep.maxProgress == insideProgress) {
            insideAnimator.setIntValues(0, insideSweep.maxProgress)
        } else {
            insideAnimator.setIntValues(0, insideSweep.maxProgress, insideProgress)
        }
        insideAnimator.addUpdateListener { animation -> setInsideProgress(animation.animatedValue as Int) }
        animatorSet.playTogether(outAnimator, midAnimator, insideAnimator)
        animatorSet.start()
    }

    /**
     * Clamps progress to maxProgress, scales it to the sweep and truncates. Example: progress 450
     * with max 900 and sweep 230 gives 0.5 × 230 = 115, and progress 2000 clamps to 900 and gives
     * 230. Only the upper side is clamped, so a negative progress gives a negative angle.
     */
    fun angleFor(progress: Int, sweepInfo: SweepInfo): Int {
        return (((if (sweepInfo.maxProgress < progress) sweepInfo.maxProgress else progress) / (sweepInfo.maxProgress * 1f) * sweepInfo.sweepAngle).toInt())
    }

    /**
     * 重置进度
     */
    fun resetProgress() {
        // Resets to the same 3° floor the setters use; a running animation is not cancelled and
        // may overwrite these values.
        outProgress = 3
        midProgress = 3
        insideProgress = 3
        postInvalidate()
    }

    /**
     * Mutable per-layer geometry; setMaxProgress2 changes maxProgress in place.
     */
    inner class SweepInfo(
        var startAngle: Float,
        var maxProgress: Int, // 最大进度
        var sweepAngle: Float // 所占角度
    ) : Serializable
}
