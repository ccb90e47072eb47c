/*
 * Shows consecutive sign-in progress: a title with the current reward's day count and amount, the
 * current reward in the second slot and, optionally, the next reward in the first slot. All four
 * setters must be called before initView, which reads their fields once. When the next money or
 * the next day is missing, the next-reward tip is collapsed and the max-reward block loses its
 * start margin; otherwise the tip is shown and filled. Both the close icon and the know button
 * dismiss the dialog.
 */
package com.soldetec.business.task.sign

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.soldetec.business.common.view.dialog.BaseDialogFragment
import com.soldetec.business.util.DensityUtils
import com.soldetec.wanduoduo.R

class SignRewardProgressDialog : BaseDialogFragment() {

    private var rewardItem: SignRewardItemBean? = null

    private var nextMoney: String? = null

    private var nextDay: String? = null

    private var label: String? = null

    override fun getLayoutId(): Int = com.bubu.qingsong.R.layout.cb

    fun setRewardItem(item: SignRewardItemBean?) {
        rewardItem = item
    }

    fun setNextMoney(money: String?) {
        nextMoney = money
    }

    fun setNextDay(day: String?) {
        nextDay = day
    }

    fun setLabel(text: String?) {
        label = text
    }

    private fun dismissOnClose(view: View) {
        dismiss()
    }

    private fun dismissOnKnow(view: View) {
        dismiss()
    }

    override fun initView() {
        view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener(this::dismissOnClose)

        // For example, time "7" and show_money "1.5" give 连续签到7得1.5元.
        view?.findViewById<TextView>(R.id.tv_sign_title)!!.text = "连续签到${rewardItem?.time}得${rewardItem?.show_money}元"

        // A null value or an empty string in either field selects the collapsed layout.
        if (nextMoney.isNullOrEmpty() || nextDay.isNullOrEmpty()) {
            view?.findViewById<View>(R.id.ll_next_reward_tips)!!.let {
                // Only a visible tip is hidden; an invisible one keeps its state
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                }
            }
            // With the tip gone, the start margin is set to zero; the layout params are reassigned
            // so the view picks up the change.
            view?.findViewById<LinearLayout>(R.id.ll_max_sign_reward)!!.let {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.marginStart = 0
                it.layoutParams = params
            }
        } else {
            view?.findViewById<View>(R.id.ll_next_reward_tips)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_sign_money_1)!!.text = nextMoney
            // The day gets a 第 prefix, so nextDay "3" shows as 第3.
            view?.findViewById<TextView>(R.id.tv_sign_progress_day_1)?.text = "第$nextDay"
        }

        view?.findViewById<TextView>(R.id.tv_sign_money_2)!!.text = rewardItem?.show_money
        view?.findViewById<TextView>(R.id.tv_sign_progress_day_2)?.text = "第${rewardItem?.time}"

        view?.findViewById<TextView>(R.id.tv_know)?.setOnClickListener(this::dismissOnKnow)
    }

    /**
     * The fixed window size is given in dp and converted to pixels for the current screen density.
     */
    override fun getWindowWidth(): Int = DensityUtils.dpToPx(291)

    override fun getWindowHeight(): Int = DensityUtils.dpToPx(297)

    override fun getFragmentTag(): String {
        return "SignRewardProgressDialog"
    }
}
