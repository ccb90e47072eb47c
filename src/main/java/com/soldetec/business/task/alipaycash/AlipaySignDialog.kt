/*
 * Shows a sign-in dialog that lists sign-in days in a grid and observes
 * AlipaySignManager.signItems while it is open. Each emission refreshes the list. It then checks
 * the Alipay binding asynchronously and sets the reward button's text, background and
 * clickability. Clicking the button either starts binding, when Alipay is unbound and installed,
 * or reports true through bindCallback; the close button reports false. The observer is registered
 * in initView, and only when the context is a ComponentActivity. It is removed in dismiss.
 */
package com.soldetec.business.task.alipaycash

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.bubu.qingsong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.alipaycash.bean.AlipaySignItemBean
import com.soldetec.business.takecash.AliPayTakeCashHelper
import com.soldetec.business.util.ApkInstaller
import com.soldetec.business.util.DensityUtils
import com.soldetec.common.helper.MemorialDayHelper
import com.soldetec.common.utils.AnimUtils
import com.soldetec.common.utils.setOnSingleClickListener
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.soldetec.business.R as BusinessR
import com.soldetec.wanduoduo.R as WanduoduoR

/**
 * 支付宝签到弹窗
 *
 * 流程：
 *   1. 显示签到列表 + 判断支付宝绑定状态 → 更新按钮文案
 *   2. 已绑定 → 点击领取按钮回调 true
 *   3. 未绑定 → "绑定可直接到账" → 调 AliPayTakeCashHelper.bindAlipay()
 */
class AlipaySignDialog(
    private val mContext: Context,
) : BaseAdDialog(mContext) {

    /**
     * The span lookup reads this adapter's data, so the grid layout follows the latest list.
     */
    private val signAdapter = SignAdapter()
    private val blueColor = Color.parseColor("#0097FA")
    private val redColor = Color.parseColor("#FF5D36")

    /**
     * Stays false until the coroutine in checkGetBtnStatus finishes, so a click before then takes
     * the bind path.
     */
    private var alipayBound = false
    private var bindCallback: ((Boolean) -> Unit)? = null
    /**
     * Kept in a field so that dismiss removes the same observer instance that initView registered.
     */
    private val signItemsObserver = Observer<List<AlipaySignItemBean>> { updateSignState(it) }

    /**
     * Returns the dialog so the call can be chained before show.
     */
    fun setBindCallback(callback: ((Boolean) -> Unit)?): AlipaySignDialog {
        this.bindCallback = callback
        return this
    }

    override fun initView() {
        // Uses four spans. Because the last item spans two columns, seven days lay out as four
        // items in the first row, then two single items plus the double-width last day in the
        // second row.
        val gridLayoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(WanduoduoR.id.rv_list)?.layoutManager = gridLayoutManager
        findViewById<RecyclerView>(WanduoduoR.id.rv_list)?.adapter = signAdapter
        findViewById<RecyclerView>(WanduoduoR.id.rv_list)?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // 第一行之后的 item 加上边距，所有 item 加右边距
                val pos = parent.getChildLayoutPosition(view)
                // With four single-span items in the first row, positions above 3 start at the
                // second row, so only those get a top margin.
                if (pos > 3) {
                    outRect.top = DensityUtils.dpToPx(9)
                }
                outRect.right = DensityUtils.dpToPx(7)
            }
        })
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Evaluated at layout time, so after setList the last item of the new list is the one
            // that gets two spans.
            override fun getSpanSize(position: Int): Int {
                // 最后一个 item 占两列
                return if (position == signAdapter.data.size - 1) 2 else 1
            }
        })
        // 灯光旋转动画
        AnimUtils.spin(findViewById<ImageView>(WanduoduoR.id.iv_light))
        // 关闭按钮
        findViewById<ImageView?>(WanduoduoR.id.iv_close)?.let { iv ->
            iv.setOnSingleClickListener {
                // The close path reports through reportPageShow and the reward path through
                // reportPageClick, both under the same id.
                ActivityLogger.reportPageShow("3000004")
                // Reports false before dismissing; dismiss also detaches the signItems observer.
                bindCallback?.invoke(false)
                dismiss()
            }
        }
        // 领取按钮
        findViewById<ConstraintLayout?>(WanduoduoR.id.cl_get_reward)?.let { cl ->
            cl.setOnSingleClickListener {
                ActivityLogger.reportPageClick("3000004")
                onGetRewardClicked()
            }
        }
        // 按钮缩放动画
        AnimUtils.pulseScale(findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward), 1000L, 1.1f, 1.0f, 1.1f)
        MemorialDayHelper.showMemorialDay(window?.decorView)

        // 监听签到状态
        (mContext as? androidx.activity.ComponentActivity)?.let { activity ->
            AlipaySignManager.signItems.observe(activity, signItemsObserver)
        }
    }

    /** 签到数据更新 */
    private fun updateSignState(signItemBeans: List<AlipaySignItemBean>?) {
        // Each emission replaces the days shown.
        signItemBeans?.let { signAdapter.setList(it) }

        // 判断是否有今日已签且 status=="2"
        var isTodayHasSign = false
        // Set only when today's item is signed and its id is "7".
        var isLastDay = false
        signItemBeans.orEmpty().forEach {
            // Status "2" counts as signed. For example, a today item with id "3" and status "2"
            // gives signed true and last day false, and the button then reads "明日再来".
            if (it.is_today && it.status == "2") {
                isTodayHasSign = true
                if (it.id == "7") {
                    isLastDay = true
                }
            }
        }
        // Also runs on a null list, where both flags stay false and the button shows the unsigned
        // state.
        checkGetBtnStatus(isTodayHasSign, isLastDay)
    }

    /**
     * 查询绑定状态，刷新按钮显示
     */
    private fun checkGetBtnStatus(isTodaySigned: Boolean, isLastDay: Boolean) {
        // lifecycleScope is cancelled with the activity; the MainScope fallback is not tied to any
        // lifecycle here.
        val scope = if (mContext is androidx.activity.ComponentActivity) {
            mContext.lifecycleScope
        } else {
            MainScope()
        }
        scope.launch {
            val isBound = AliPayTakeCashHelper().isAlipayBound()
            // Cached for onGetRewardClicked, which picks between binding and the callback based on
            // this value.
            alipayBound = isBound
            if (isBound) {
                findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).setBackgroundResource(R.drawable.b4)
                if (isTodaySigned) {
                    // When bound and already signed today, the button is dimmed to 0.8 and made
                    // non-clickable. The text depends on whether this is the final day.
                    findViewById<TextView>(WanduoduoR.id.tv_get_reward).text = if (isLastDay) "奖励已领完" else "明日再来"
                    findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).alpha = 0.8f
                    findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).isClickable = false
                } else {
                    findViewById<TextView>(WanduoduoR.id.tv_get_reward).text = "立即领取"
                    findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).alpha = 1f
                    findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).isClickable = true
                }
            } else {
                // When unbound, the button stays clickable whatever today's sign state is, so the
                // user can start binding.
                findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).isClickable = true
                findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).setBackgroundResource(R.drawable.b0)
                findViewById<TextView>(WanduoduoR.id.tv_get_reward).text = "绑定可直接到账"
            }
        }
    }

    /** 领取按钮点击 */
    private fun onGetRewardClicked() {
        if (!alipayBound) {
            // Binding requires the Alipay app, checked by its package name.
            val installed = ApkInstaller.isAppInstalled(mContext, "com.eg.android.AlipayGphone")
            if (!installed) {
                ToastUtils.showToast("当前尚未安装支付宝")
                return
            }
            // On success only the text and background change. alipayBound takes the result either
            // way, so the next click reports true once binding has succeeded.
            AliPayTakeCashHelper().bindAlipay(mContext) { success ->
                alipayBound = success
                if (success) {
                    findViewById<TextView>(WanduoduoR.id.tv_get_reward).text = "立即领取"
                    findViewById<ConstraintLayout>(WanduoduoR.id.cl_get_reward).setBackgroundResource(R.drawable.b4)
                }
            }
        } else {
            // The dialog is not dismissed here; the callback receives true and the dialog stays
            // open.
            bindCallback?.invoke(true)
        }
    }

    override fun show() {
        super.show()
    }

    override fun dismiss() {
        // Removing the observer first stops later emissions from updating the views of a dismissed
        // dialog.
        AlipaySignManager.signItems.removeObserver(signItemsObserver)
        super.dismiss()
    }

    override fun getGravity(): Int {
        return super.getGravity()
    }

    /** 签到列表 Adapter */
    private inner class SignAdapter : BaseQuickAdapter<AlipaySignItemBean, BaseViewHolder>(
        R.layout.ak,
    ) {
        /**
         * The day label is set first on every bind, so recycled holders lose the "未领取" or "今日可领"
         * text from a previous item.
         */
        override fun convert(holder: BaseViewHolder, item: AlipaySignItemBean) {
            holder.setText(R.id.y8, "第${item.id}天")
            holder.setText(R.id.wi, item.money)

            val frameLayout = holder.getView<LinearLayout>(R.id.cs)
            // Statuses "2" and "3" are dimmed to half opacity.
            if (item.status == "2" || item.status == "3") {
                frameLayout.alpha = 0.5f
            } else {
                frameLayout.alpha = 1f
            }

            val ivStatus = holder.getView<ImageView>(R.id.jh)
            // The status icon is visible only for status "2".
            if (item.status == "2") {
                ivStatus.visibility = View.VISIBLE
            } else {
                ivStatus.visibility = View.GONE
            }

            // Statuses "0" and "3" get the blue style, and status "3" replaces the day label.
            // Every other status, including "2", gets the red style, and a red item marked as
            // today shows "今日可领".
            when (item.status) {
                "0", "3" -> {
                    holder.setBackgroundResource(R.id.cs, R.drawable.bi)
                    holder.setBackgroundResource(R.id.y8, R.drawable.bn)
                    holder.setBackgroundResource(R.id.y2, R.drawable.bk)
                    holder.setTextColor(R.id.wi, blueColor)
                    holder.setTextColor(BusinessR.id.tv_unit, blueColor)
                    holder.setTextColor(R.id.y2, blueColor)
                    if (item.status == "3") {
                        holder.setText(R.id.y8, "未领取")
                    }
                }
                else -> {
                    holder.setBackgroundResource(R.id.cs, R.drawable.bj)
                    holder.setBackgroundResource(R.id.y8, R.drawable.bo)
                    holder.setBackgroundResource(R.id.y2, R.drawable.bl)
                    holder.setTextColor(R.id.y2, redColor)
                    holder.setTextColor(R.id.wi, redColor)
                    holder.setTextColor(BusinessR.id.tv_unit, redColor)
                    if (item.is_today) {
                        holder.setText(R.id.y8, "今日可领")
                    }
                }
            }
        }
    }

    /**
     * Outside touches are ignored.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * User cancellation is turned off as well, leaving the close button as this class's own
     * dismissal path.
     */
    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.bn
    }

    /**
     * No ad material view is supplied for this dialog.
     */
    override fun getRenderView(): BaseAdMaterialView? {
        return null
    }
}
