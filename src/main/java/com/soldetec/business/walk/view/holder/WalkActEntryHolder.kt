/*
 * Home card with two entries. One is a cash entry whose text and icon follow
 * RechargeManager.selectedItem. The other is a video-cash entry showing round progress from
 * HomeVideoCashTaskManager. init wires both click handlers and sets default texts. The first bind
 * with a ComponentActivity subscribes both LiveData sources, guarded by a flag. Each emission
 * redraws its entry and animates its icon. Clicks hand off to the managers and report an id that
 * matches the entry's source.
 */
package com.soldetec.business.walk.view.holder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.bubu.qingsong.R
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.cash.bean.RechargeItemBean
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.WalkBaseHolder
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.walk.bean.HomeVideoTaskInfo
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.view.widget.BreatheImageView
import com.soldetec.lib.common.util.StringUtils

class WalkActEntryHolder private constructor(itemView: View) : WalkBaseHolder(itemView) {

    companion object Factory {
        /**
         * The constructor is private, so holders are built only here. The view is inflated without
         * attaching it to parent.
         */
        fun create(inflater: LayoutInflater, parent: ViewGroup? ) : WalkActEntryHolder {
            val itemView = inflater.inflate(R.layout.holder_walk_act_entry, parent, false)
            val tikHolder = WalkActEntryHolder(itemView)
            return tikHolder
        }
    }

    private val cashLayout: RelativeLayout = itemView.findViewById(R.id.rl_cash)
    private val videoCashLayout: RelativeLayout = itemView.findViewById(R.id.rl_video_cash)

    /**
     * Apart from the two layouts, views are looked up as nullable, so each use goes through ?. and
     * the holder tolerates a layout without them.
     */
    private val cashIcon: BreatheImageView? = itemView.findViewById(R.id.iv_cash)
    private val videoIcon: BreatheImageView? = itemView.findViewById(R.id.iv_video_cash)

    private val actionText: TextView? = itemView.findViewById(R.id.tv_cash_action)
    private val titleText:TextView? = itemView.findViewById(R.id.tv_cash_title)
    private val amountText:TextView? = itemView.findViewById(R.id.tv_cash_amount)
    private val progressText: TextView? = itemView.findViewById(R.id.tv_video_cash_desc)
    private val progressBar:  ProgressBar ? = itemView.findViewById(R.id.pb_video_cash)
    private val roundText:TextView? = itemView.findViewById(R.id.tv_video_cash_round)

    private val subtitleText:TextView? = itemView.findViewById(R.id.tv_subtitle)
    private val buttonText:TextView? = itemView.findViewById(R.id.tv_withdraw)

    /**
     * Set on the first bind that has a ComponentActivity and never cleared in this class, so later
     * binds add no further observers.
     */
    private var observing = false

    init{
        val that = this
        cashLayout.setOnClickListener {
            onCashClick(that,it)
        }
        videoCashLayout.setOnClickListener {
            onVideoCashClick(that,it)
        }

        // Display strings are stored escaped and converted by StringUtils.decodeUnicode.
        titleText?.text = StringUtils.decodeUnicode("\\u65b0\\u4eba\\u63d0\\u73b0")
        subtitleText?.text = StringUtils.decodeUnicode("\\u9886\\u53d6\\u540e\\u81ea\\u52a8\\u5230\\u8d26")
        buttonText?.text = StringUtils.decodeUnicode("\\u53bb\\u63d0\\u73b0")
    }

    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)
        // 监听
        val activity = if (mContext is ComponentActivity) mContext as ComponentActivity else null
        // If mContext is not a ComponentActivity, observing stays false, so a later bind can still
        // subscribe.
        if (!observing) activity?.run {
            observing = true
            HomeVideoCashTaskManager.instance.taskInfoLiveData.observe(activity) {
                updateVideoTask(it)
            }
            RechargeManager.selectedItem.observe(activity) {
                updateCashEntry(it)
            }
        }
    }
    private fun updateVideoTask(data: HomeVideoTaskInfo?) {
        data?.let {
            // Example: round_now_times 3 and round_max_times 10 show "3/10" and set the bar to 3
            // of a maximum of 10.
            roundText?.text = "${data.round_now_times}/${data.round_max_times}"
            progressBar?.max = data.round_max_times
            progressBar?.progress = data.round_now_times
            progressText?.text = "看${data.round_max_times}次视频可${StringUtils.decodeUnicode("\\u63d0\\u73b0")}"
        }
        // The icon breathes on every emission, including a null one that leaves the texts
        // unchanged.
        videoIcon?.breathe()
    }
    private fun updateCashEntry(rechargeItemBean: RechargeItemBean?) {
        // A null selection hides the cash entry. A non-null one shows it, with the amount followed
        // by 元.
        rechargeItemBean?.let {
            cashLayout.visibility = View.VISIBLE
            amountText?.text = rechargeItemBean.moeny + "元"
            // Source "6" selects the new-user title, icon and report id 1000005. Any other source,
            // including null, selects the limited-time variant and 1000006. onCashClick uses the
            // same pairing.
            if (rechargeItemBean.source=="6"){
                titleText?.text = StringUtils.decodeUnicode("\\u65b0\\u4eba\\u63d0\\u73b0")
                actionText?.text = "领取"
                cashIcon?.setImageResource(R.drawable.ic_cash_new_user)
                ActivityLogger.reportEntryShow("1000005")
            }else{
                titleText?.text = "限时奖励"
                actionText?.text = StringUtils.decodeUnicode("\\u53bb\\u63d0\\u73b0")
                cashIcon?.setImageResource(R.drawable.ic_cash_limited)
                ActivityLogger.reportEntryShow("1000006")
            }
            // A new wobble animation from AnimUtils is built and started on each non-null
            // emission.
            val wobble =
                AnimUtils.wobble(cashIcon, 0.9f, 1.1f, 1f, 2000)
            wobble.start()
        } ?: run {
            cashLayout.visibility = View.GONE
        }

    }

    private fun onVideoCashClick(that: Any, it: View?) {
        val taskManager = HomeVideoCashTaskManager.instance
        // mContext must be an Activity, or the cast throws ClassCastException.
        taskManager.onPacketClicked(mContext as Activity)
        ActivityLogger.reportPageClick("1000007")
    }

    private fun onCashClick(that: Any, it: View?) {
        // The LiveData value is read at tap time and may be null. It is passed to dealTopRecharge
        // as is, and a null source reports 1000006.
        val selectedItem = RechargeManager.selectedItem.value

        RechargeManager.dealTopRecharge(mContext, selectedItem)
        if (selectedItem?.source=="6"){
            ActivityLogger.reportPageClick("1000005")
        }else
            ActivityLogger.reportPageClick("1000006")
    }
    
}
