/*
 * Runs an eight-slot lucky-draw wheel whose highlight moves from slot to slot and stops on a
 * chosen prize. setLotteryInfo or setLuckyIndex sets luckyPosition and rebuilds the
 * ValueAnimator's integer range. startSpin runs the animator, and each animated value modulo 8
 * picks the highlighted slot. When the animator ends, the wheel settles on luckyPosition, makes it
 * the next startPosition and calls the listener a second later. lotteryViews, lotteryIcons and
 * lotteryValues are parallel by index: slot i shows icon i and stands for value i.
 */
package com.soldetec.business.walk.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bubu.qingsong.R

/**
 * 自定义的View 8个大转盘的显示
 */
class LuckyDrawConstraintView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val animator = ValueAnimator()
    private var lotteryViews = arrayOf<View>()
    private var lotteryIcons = arrayOf<Int>()
    /**
     * Prize values by slot; setLuckyIndex finds a slot by exact string match, and because "0" is
     * at indexes 2 and 6 it always resolves to 2.
     */
    private var lotteryValues = arrayOf("0.1", "20", "0", "0.2", "1.0", "0.3", "0", "10.0")
    private var luckyPosition = 0
    /**
     * Slot the next spin starts from; it is set to luckyPosition after each spin, so the highlight
     * continues from where it stopped.
     */
    private var startPosition = 0

    //转盘结束的监听
    private var luckyListener: LuckyDrawListener? = null


    init {
        inflate(context, R.layout.ds, this)
        //依次为 include_lottery0 ~ include_lottery7
        lotteryViews = arrayOf(
                findViewById(R.id.h8),
                findViewById(R.id.h9),
                findViewById(R.id.h_),
                findViewById(R.id.ha),
                findViewById(R.id.hb),
                findViewById(R.id.hc),
                findViewById(R.id.hd),
                findViewById(R.id.he)
        )
        lotteryIcons = arrayOf(
                R.drawable.o7,
                R.drawable.o8,
                R.drawable.o9,
                R.drawable.o_,
                R.drawable.oa,
                R.drawable.ob,
                R.drawable.oc,
                R.drawable.od
        )

        animator.duration = 4000
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            val currentValue = it.animatedValue as Int
            // Modulo 8 wraps the growing animated value onto a slot; for example, 19 becomes 3.
            setCurrentPosition(currentValue % 8)
        }
        animator.addListener(object : AnimatorListenerAdapter() {//动画结束以后的回调
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                //显示当前的位置
                setCurrentPosition(luckyPosition)
                startPosition = luckyPosition


                // The range is rebuilt from the new startPosition, so the next startSpin begins at
                // the stopped slot.
                updateAnimatorRange()

                val masker = findViewById<View>(com.soldetec.wanduoduo.R.id.include_lottery0)
                // onFinished is posted 1000 ms later through a child view, so the final highlight
                // stays on screen before the listener runs.
                masker.postDelayed({
                    luckyListener?.onFinished()
                } , 1000L)
            }
        })
        setLotteryInfo(luckyPosition)
    }

    /**
     * 设置当前的位置
     */
    private fun setCurrentPosition(position: Int) {
        // Only the slot at position shows its a10 child; a position outside 0..7 hides it in every
        // slot.
        lotteryViews.forEachIndexed { index, view ->
            view.findViewById<View>(R.id.a10).visibility = if (index == position) View.VISIBLE else View.GONE

        }
    }


    /**
     * 设置转盘的数据
     * @param luckIndex Int    中奖的是第几个
     */
    fun setLotteryInfo(luckIndex: Int) {
        luckyPosition = luckIndex
        lotteryViews.forEachIndexed { index, view ->
            setLotteryIcon(view, index)
        }
        updateAnimatorRange()
    }

    private fun updateAnimatorRange() {
        val startValue = startPosition
        // With eight views this reduces to 24 + luckyPosition, so the end value modulo 8 is always
        // the lucky slot. For example, start 0 and lucky 3 give 0 to 27, and start 5 and lucky 2
        // give 5 to 26.
        val endValue = startValue + (16 + (lotteryViews.size - (startValue - luckyPosition)))
        animator.setIntValues(startValue, endValue)
    }


    /**
     * 设置值，这个值，在获取的时候传递过来的，对应 0.1、20 这类的值
     * @param luckyIndex String
     */
    fun setLuckyIndex(luckyIndex: String) {
        //这个就从头进行比对一下
        luckyPosition = lotteryValues.indexOfFirst {
            it == luckyIndex
        }
        updateAnimatorRange()
    }

    /**
     * 设置图片内容
     * @param view View
     * @param index Int
     */
    private fun setLotteryIcon(view: View, index: Int) {
        view.findViewById<ImageView>(R.id.j0).setImageResource(lotteryIcons[index])
    }

    /**
     * 转盘已经准备好了，是启动动画了
     */
    fun startSpin() {
        animator.start()
    }

    fun setLuckyListener(listener: LuckyDrawListener?) {
        luckyListener = listener
    }

    interface LuckyDrawListener {
        fun onFinished()
    }
}
