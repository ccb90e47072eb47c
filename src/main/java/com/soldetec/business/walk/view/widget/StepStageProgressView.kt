/*
 * Shows step-count reward stages as five slots under a staged progress bar. setData first takes
 * the current stage from the WalkStep list and sets the ImageProgressView to it. It then passes
 * each item with index 1 to 5 to updateStage, together with that slot's status text, title and
 * icon views. updateStage reads currentStage, so the stage has to be computed before the per-item
 * loop.
 */
package com.soldetec.business.walk.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bubu.qingsong.R
import com.soldetec.business.walk.view.bean.WalkStep
import com.soldetec.common.view.widget.ImageProgressView

class StepStageProgressView @JvmOverloads constructor(
        private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Index of the last list item with got > 0; updateStage reads it to enlarge that slot.
     */
    private var currentStage = 0
    private val mWhiteColor = Color.parseColor("#FFFFFF")
    /**
     * #99FFFFFF is white at alpha 0x99, about 60% opaque, used for dimmed text.
     */
    private val mLightWhiteColor = Color.parseColor("#99FFFFFF")
    private val mLightYellowColor = Color.parseColor("#FFDB98")

    init {
        inflate(mContext, R.layout.gz, this)
        // Turning off clipping lets the inflated children draw outside this view and its padding.
        this.clipChildren = false
        this.clipToPadding = false
    }

    fun setData(dataList: List<WalkStep>?) {
        // A null list leaves the slots as the last call drew them.
        if (dataList == null) {
            return
        }
        //先获得当前已经完成的阶段
        currentStage = 0
        dataList.forEach {
            // The stage ends up as the index of the last item in list order with got > 0. It is
            // reset first, so with no such item it is 0.
            if (it.got > 0) {
                // For example, got values 1, 2 and 0 at indexes 1, 2 and 3 give stage 2.
                currentStage = it.index
            }
        }
        findViewById<ImageProgressView>(com.soldetec.wanduoduo.R.id.stage_progress).setStageProgress(currentStage)
        dataList.forEach {
            // Items whose index is not 1 to 5 are skipped, and a slot with no matching item keeps
            // its earlier content.
            when (it.index) {
                1 -> updateStage(it, findViewById(com.soldetec.wanduoduo.R.id.tv_stage1_status), findViewById(com.soldetec.wanduoduo.R.id.tv_stage1), findViewById(com.soldetec.wanduoduo.R.id.iv_stage1))
                2 -> updateStage(it, findViewById(com.soldetec.wanduoduo.R.id.tv_stage2_status), findViewById(com.soldetec.wanduoduo.R.id.tv_stage2), findViewById(com.soldetec.wanduoduo.R.id.iv_stage2))
                3 -> updateStage(it, findViewById(com.soldetec.wanduoduo.R.id.tv_stage3_status), findViewById(com.soldetec.wanduoduo.R.id.tv_stage3), findViewById(com.soldetec.wanduoduo.R.id.iv_stage3))
                4 -> updateStage(it, findViewById(com.soldetec.wanduoduo.R.id.tv_stage4_status), findViewById(com.soldetec.wanduoduo.R.id.tv_stage4), findViewById(com.soldetec.wanduoduo.R.id.iv_stage4))
                5 -> updateStage(it, findViewById(com.soldetec.wanduoduo.R.id.tv_stage5_status), findViewById(com.soldetec.wanduoduo.R.id.tv_stage5), findViewById(com.soldetec.wanduoduo.R.id.iv_stage5))
            }
        }
    }

    private fun updateStage(walkStep: WalkStep?, statusView: TextView, titleView: TextView, iconView: ImageView) {
        if (walkStep == null) {
            return
        }
        /**
         * 待领取 1、2
         * 已领取 3
         * 未达标 4
         */
        var status = 3

        // got 0 maps to 4; got 1 maps to 2 when dcStatus is 1 and to 3 otherwise; got 2 or 3 maps
        // to 1; any other got keeps the default 3.
        if (walkStep.got == 0) {
            status = 4
        } else if (walkStep.got == 1) {
            status = if (walkStep.dcStatus == 1) {
                2
            } else {
                3
            }
        } else if (walkStep.got == 2 || walkStep.got == 3) {
            status = 1
        }
        titleView.text = "${walkStep.step}步"
        when (status) {
            // Statuses 1 and 2 draw the same text, colors and icon.
            1 -> {
                statusView.text = "待领取"
                statusView.setTextColor(mLightYellowColor)
                titleView.setTextColor(mLightWhiteColor)
                iconView.setImageResource(R.drawable.q7)
            }
            2 -> {
                statusView.text = "待领取"
                statusView.setTextColor(mLightYellowColor)
                titleView.setTextColor(mLightWhiteColor)
                iconView.setImageResource(R.drawable.q7)
            }
            3 -> {
                statusView.text = "已领取"
                statusView.setTextColor(mLightWhiteColor)
                titleView.setTextColor(mLightWhiteColor)
                iconView.setImageResource(R.drawable.q7)
            }
            4 -> {
                statusView.text = "未达标"
                statusView.setTextColor(mWhiteColor)
                titleView.setTextColor(mLightWhiteColor)
                iconView.setImageResource(R.drawable.q8)
            }
        }

        //刷新当前的状态
        if (currentStage == walkStep.index) {
            statusView.textSize = 14f
            titleView.textSize = 12f
            titleView.setTextColor(mWhiteColor)
            iconView.setImageResource(R.drawable.q6)
        } else {
            statusView.textSize = 11f
            titleView.textSize = 11f
        }

    }
}
