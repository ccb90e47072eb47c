/*
 * Shows a sign-in reward result. initView writes the text stored by setRewardText into a label, so
 * that setter must be called first, and then posts playRewardAnimation. That method starts a
 * single-loop playback on the light view, pops the reward panel in by scaling it up, and fades the
 * panel out later. Tapping the root frame, or the a() override of the light view's callback,
 * dismisses the dialog. onDismiss calls b() on the light view before the base class finishes
 * dismissing.
 */
package com.soldetec.business.task.sign

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.a_2
import com.pelraria.svgaplayer.c.e
import com.soldetec.business.common.view.dialog.BaseDialogFragment
import com.soldetec.wanduoduo.R

class SignGetRewardResultDialog : BaseDialogFragment() {

    private var rewardText: String? = null

    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.ca

    fun setRewardText(text: String?) {
        rewardText = text
    }

    override fun initView() {
        view?.findViewById<TextView>(R.id.tv_sign_reward)!!.text = rewardText
        view?.findViewById<SVGAImageView>(R.id.iv_light_1)?.let {
            it.setCallback(object : a_2() {
                override fun a() {
                    dismiss()
                }
            })
        }
        // Posting the call lets it run after layout, so the panel's measured size is known when
        // the pivot is set.
        view?.findViewById<LinearLayout>(R.id.ll_reward_detail)?.post(this::playRewardAnimation)
        view?.findViewById<FrameLayout>(R.id.fl_sign_result)!!.setOnClickListener(this::dismissOnClick)
    }

    private fun playRewardAnimation() {
        // Returns early if the fragment view or the panel is absent by the time the posted call
        // runs.
        if (view?.findViewById<LinearLayout>(R.id.ll_reward_detail) == null) {
            return
        }

        view?.findViewById<SVGAImageView>(R.id.iv_light_1)!!.loops = 1
        e.a(view?.findViewById<SVGAImageView>(R.id.iv_light_1), "sign_result_light_1.svga")

        view?.findViewById<LinearLayout>(R.id.ll_reward_detail)?.let {
            // A centre pivot makes the scale grow from the middle; for example, a 240 px wide
            // panel pivots at 120.
            it.pivotX = it.measuredWidth.toFloat() / 2f
        }

        view?.findViewById<LinearLayout>(R.id.ll_reward_detail)?.let {
            it.pivotY = it.measuredHeight.toFloat() / 2f
        }

        val scaleAnimatorX = ObjectAnimator.ofFloat(view?.findViewById<LinearLayout>(R.id.ll_reward_detail), "scaleX", 0.0f, 1.0f)
        val scaleAnimatorY = ObjectAnimator.ofFloat(view?.findViewById<LinearLayout>(R.id.ll_reward_detail), "scaleY", 0.0f, 1.0f)
        val scaleAnimatorSet = AnimatorSet().apply {
            playTogether(scaleAnimatorX, scaleAnimatorY)
            interpolator = LinearInterpolator()
            duration = 400L
        }

        scaleAnimatorSet.start()

        // This runs alongside the scale set: after 2000 ms the panel fades from opaque to clear
        // over 400 ms, so it is gone 2.4 s after start while still staying in the layout.
        val alphaAnimator = ObjectAnimator.ofFloat(view?.findViewById<LinearLayout>(R.id.ll_reward_detail), "alpha", 1.0f, 0.0f).apply {
            duration = 400L
            startDelay = 2000L
        }
        alphaAnimator.start()
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        view?.findViewById<SVGAImageView>(R.id.iv_light_1)?.let {
            it.b()
        }

        super.onDismiss(dialog)
    }

    override fun getFragmentTag(): String {
        return "SignGetRewardResultDialog"
    }
}
