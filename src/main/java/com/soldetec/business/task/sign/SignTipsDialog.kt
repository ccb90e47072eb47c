/*
 * Shows a fixed-width sign-in reward dialog that lists the reward items in a four-column grid and
 * lets the user claim the current item after watching a rewarded video. The claim runs from the
 * claim button through watchVideoAd, then a reward request, then either a double-reward dialog or
 * a result dialog, and closing the result dialog can open a progress dialog. Callers must set
 * rewardItems, rewardAmount and totalSignDays before the view is built, because initView reads
 * them only once. Showing, claiming and closing are each reported under the same entry id.
 */
package com.soldetec.business.task.sign

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.adlib.factory.InterstitialAdFactory
import com.ad.adlib.factory.VideoAdFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.common.view.dialog.BaseDialogFragment
import com.soldetec.business.ktx.parseIntOrDefault
import com.soldetec.business.main.view.widget.DoubleRewardDialog
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.util.DensityUtils
import com.soldetec.common.view.widget.BreatheTextView
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * When showInsertAdOnClose is false, the close button only dismisses the dialog and loads no
 * full-screen ad.
 */
class SignTipsDialog(private val showInsertAdOnClose: Boolean = true) : BaseDialogFragment() {

    /**
     * The same list backs the grid, the claim lookup and the index math for the follow-up dialogs.
     */
    var rewardItems: List<SignRewardItemBean>? = null
    var rewardAmount: String? = null
    var totalSignDays:Int = 0

    private val rewardAdapter = SignRewardAdapter()

    override fun getWindowWidth()=DensityUtils.dpToPx(307);

    override fun getWindowHeight()=WindowManager.LayoutParams.WRAP_CONTENT;

    override fun getLayoutId()=com.bubu.qingsong.R.layout.cc;

    override fun getFragmentTag()="SignTipsDialog";

    override fun initView() {
        view?.findViewById<BreatheTextView>(R.id.tv_get_reward)!!.breathe();

        val rewardStr = "每天签到有机会得${rewardAmount}元";
        view?.findViewById<TextView>(R.id.tv_reward_title)?.text = StringUtils.highlightText(
            rewardStr,
            "${rewardAmount}元",
            Color.parseColor("#FFFFE45A")
        )

        view?.findViewById<TextView>(R.id.tv_total_sign)?.text = "已累计签到：${totalSignDays}天"


        // 创建 GridLayoutManager 实例，设置四列
        val layoutManager = GridLayoutManager(context, 4)
        // In the ad branch, the close is reported and the dialog is dismissed before the
        // full-screen ad loads, so the ad opens over the host activity.
        view?.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            if (showInsertAdOnClose) {
                ActivityLogger.reportEntryClose("1000010");
                dismiss();
                InterstitialAdFactory.loadFullScreenAdWithCallback(requireContext() as Activity, "insertsmallall", null);
            } else {
                dismiss();
            }
        }

        // 设置 RecyclerView 的 LayoutManager 和 Adapter
        view?.findViewById<RecyclerView>(R.id.rv_sign_list)?.layoutManager = layoutManager
        view?.findViewById<RecyclerView>(R.id.rv_sign_list)?.adapter = rewardAdapter;

        rewardAdapter.setOnItemClickListener { adapter, view, position ->

        }

        view?.findViewById<RecyclerView>(R.id.rv_sign_list)?.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Worked example: position 5 gets a top gap (5 > 3, so it is not in the first row)
                // and a left gap (5 % 4 = 1). Position 4 gets only the top gap, because it starts
                // a row.
                val spanCount = 4  // 每行4个
                val position = parent.getChildLayoutPosition(view)
                val spacingVertical = DensityUtils.dpToPx(5+4) // 垂直间隔
                val spacingHorizontal = DensityUtils.dpToPx(7) // 水平间隔

                // 设置垂直间隔
                if (position > spanCount - 1) {
                    outRect.top = spacingVertical
                }

                // 设置水平间隔
                if (position % spanCount != 0) {
                    outRect.left = spacingHorizontal
                }
            }
        })

        // This must run before layout, because the span lookup below reads rewardAdapter.data.
        rewardAdapter.setList(rewardItems);
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The last item spans two columns. With seven items, positions 4 and 5 take one
                // column each and position 6 takes two, which fills the second row of four.
                return if (position == rewardAdapter!!.data.size-1) 2 else 1
            }
        }

        view?.findViewById<BreatheTextView>(R.id.tv_get_reward)!!.setOnClickListener {
            ActivityLogger.reportEntryClick("1000010");

            // Only the first item with status "1" can be claimed. If there is none, a toast shows
            // and no video starts.
            val signBean = rewardItems?.firstOrNull { it.status == "1" }
            if (signBean == null) {
                ToastUtils.showToast("已签到")
                return@setOnClickListener
            }

            val baseActivity = requireActivity() as BaseActivity
            // The coroutine runs in the host activity's scope, so it can keep going after this
            // dialog is dismissed.
            baseActivity.lifecycleScope.launch {
                val isWatchedVideo = watchVideoAd(requireContext());
                if(!isWatchedVideo){
                    return@launch
                }

                // A null result closes the dialog without showing any reward dialog.
                val requestData = SignManager.requestAward(signBean.id?:"")
                if (requestData == null) {
                    dismiss()
                    return@launch
                }
                val (moneyStr,videoFlag) = requestData
                // An empty amount skips both dialogs, but the dialog is still dismissed below.
                if (moneyStr.isNotEmpty()) {

                    // Flag "2" passes the raw moneyStr to the double-reward dialog. Every other
                    // flag converts the amount first.
                    if(videoFlag == "2"){
                        DoubleRewardDialog(baseActivity, moneyStr, false, null).show();
                    }else{
                        // This is the index just after the claimed item. For example, claiming
                        // index 2 gives 3.
                        val findIndex = (rewardItems?.indexOf(signBean) ?: -1) + 1

                        // The amount is read as hundredths. For example, "150" becomes 1.5f and is
                        // shown as "1.5", and text that does not parse becomes 0.0.
                        val accountText = moneyStr.parseIntOrDefault(0).toFloat() / 100

                        showSignResultDialog(accountText.toString(),baseActivity,findIndex);
                    }
                }

                dismiss()

            }

        }
    }

    /**
     * Showing is reported only through this path. Any other way of showing the dialog sends no
     * report.
     */
    override fun showSafely(manager: FragmentManager?) {
        super.showSafely(manager)
        ActivityLogger.reportEntryShow("1000010");
    }

    /**
     * Suspends until the video callback reports a status. Only status 0 returns true, and every
     * other status shows a toast and returns false.
     */
    private suspend fun watchVideoAd(context: Context): Boolean = suspendCancellableCoroutine { continuation ->
        if (context is BaseActivity) {
            VideoAdFactory.watchRewardVideoWithCallback(context,"rewardvideoqiandao") { (status, _, _) ->
                when (status) {
                    0 -> {
                        // The isActive check stops the continuation from being resumed after it
                        // was cancelled or already resumed.
                        if (continuation.isActive) continuation.resume(true)
                    }
                    2 -> {
                        ToastUtils.showToast("视频播放异常，请稍后重试")
                        if (continuation.isActive) continuation.resume(false)
                    }
                    else -> {
                        ToastUtils.showToast("视频不见了，请下次再试")
                        if (continuation.isActive) continuation.resume(false)
                    }
                }
            }
        } else {
            // If the context is not a BaseActivity, no video plays and the claim stops.
            continuation.resume(false)
        }
    }

    private fun showSignResultDialog(signReward:String,baseActivity: BaseActivity,nextSignIndex: Int){
        //show result dialog
        val signResultDialog = SignGetRewardResultDialog();
        signResultDialog.setDismissCallback() {
            // The progress dialog opens only if an item comes after the claimed one. With seven
            // items, claiming index 6 gives 7, which is not below 7, so no progress dialog
            // appears.
            if(nextSignIndex < (rewardItems?.size ?: 0)){
                showProgressDialog(signReward,nextSignIndex,baseActivity)
            }
        }
        signResultDialog.setRewardText(signReward);
        signResultDialog.showSafely(baseActivity.supportFragmentManager)
    }

    private fun showProgressDialog(nextAccount:String,nextSignIndex: Int,baseActivity: BaseActivity) {

        rewardItems?.apply {
             val progressDialog = SignRewardProgressDialog()

            // The last item is always passed in, whichever item was claimed.
            progressDialog.setRewardItem(getOrNull(size - 1));
            var nextRewardItem:SignRewardItemBean? = null
            // When the next item is the last one, the next money and next day stay null. For
            // example, with seven items, a nextSignIndex of 6 leaves both null.
            if(nextSignIndex!=size-1){
                nextRewardItem = this.getOrNull(nextSignIndex)
            }
            progressDialog.setLabel(nextAccount)

            progressDialog.setNextMoney(nextRewardItem?.show_money)
            progressDialog.setNextDay(nextRewardItem?.time)


            progressDialog.showSafely(baseActivity.supportFragmentManager)
        }




    }

    private inner class SignRewardAdapter : BaseQuickAdapter<SignRewardItemBean, BaseViewHolder>(com.bubu.qingsong.R.layout.am) {
        override fun convert(holder: BaseViewHolder, item: SignRewardItemBean) {
            holder.setText(com.bubu.qingsong.R.id.xf, item.time);

            // The extra marker is shown only for statuses "2" and "3", and its image depends on
            // which of the two it is. Any other status hides it.
            if(item.status=="2"||item.status=="3"){
                holder.setVisible(com.bubu.qingsong.R.id.f7, true);

                holder.setImageResource(com.bubu.qingsong.R.id.jg,
                    if(item.status == "2") com.bubu.qingsong.R.drawable.kd else com.bubu.qingsong.R.drawable.kr
                );
            }else{
                holder.setVisible(com.bubu.qingsong.R.id.f7, false);
            }
            holder.setText(com.bubu.qingsong.R.id.x8, item.show_money);

            // The last position gets a different icon, which matches the double-width cell given
            // by the span lookup.
            val rewardIcon = if (holder.adapterPosition == data.size-1) com.bubu.qingsong.R.drawable.kh else com.bubu.qingsong.R.drawable.kg;
            holder.setImageResource(com.bubu.qingsong.R.id.jf,rewardIcon);
        }
    }

}
