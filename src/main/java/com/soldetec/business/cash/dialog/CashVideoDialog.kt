/*
 * Shows a dialog with a four-step video progress list and an ad material view; it returns false
 * from both cancel overrides. When the context is a ComponentActivity, it observes the shared
 * recharge item list. The first source "7" item in each emission rebuilds the steps and the action
 * button text. The go-on and close buttons notify the VisibilityListener (onShow or onHide) before
 * dismissing, and dismiss removes the observer.
 */
package com.soldetec.business.cash.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.cash.VideoProgressAdapter
import com.soldetec.business.cash.bean.RechargeItemBean
import com.soldetec.business.cash.bean.VideoProgressItem
import com.soldetec.common.callback.VisibilityListener
import com.soldetec.common.utils.setOnSingleClickListener
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * CashVideoDialog
 *
 * 看视频提现进度弹窗
 *
 * @property context Context 上下文
 * @property callback VisibilityListener? 按钮点击回调
 *
 */
class CashVideoDialog(
    private val context: Context,
    private val callback: VisibilityListener?
) : BaseAdDialog(context) {

    private val progressAdapter by lazy { VideoProgressAdapter() }

    /**
     * The observer is held as a field so dismiss can remove the same instance.
     */
    private val rechargeObserver = Observer<List<RechargeItemBean>?> { info ->
        onRechargeListChanged(info)
    }

    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.ch
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isCancelableByUser(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getRenderView(): BaseAdMaterialView? {
        // The layout's ad material view is handed back to the base class.
        val view = findViewById<CommonBottomAdMaterialView>(R.id.ad_material)
        return view
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_desc).text =
            StringUtils.decodeUnicode("\\u4ec5\\u9700\\u0033\\u6b65\\u5373\\u53ef\\u63d0\\u73b05\\u5143")
        findViewById<RecyclerView>(R.id.recyclerView).adapter = progressAdapter

        when (context) {
            is ComponentActivity -> {
                // Only a ComponentActivity context gets list updates, so for other contexts the
                // steps stay empty.
                RechargeManager.rechargeItems.observe(context, rechargeObserver)
            }
        }

        findViewById<TextView>(R.id.tv_go_on)?.setOnSingleClickListener {
            callback?.onShow()
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_close)?.setOnSingleClickListener {
            callback?.onHide()
            dismiss()
        }

    }

    override fun dismiss() {
        RechargeManager.rechargeItems.removeObserver(rechargeObserver)
        super.dismiss()
    }

    /**
     * return exits this method from inside the inline forEach, so only the first source "7" item
     * is used. Without such an item nothing changes.
     */
    private fun onRechargeListChanged(items: List<RechargeItemBean>?) {
        items?.forEach {
            if (it.source == "7") {
                showRechargeProgress(it)
                return
            }
        }
    }

    /**
     * Status "1" shows a decoded label on the button, and any other status shows "观看视频".
     */
    fun showRechargeProgress(rechargeItemBean: RechargeItemBean?) {
        rechargeItemBean?.let {
            if (rechargeItemBean.status == "1") {
                var str = StringUtils.decodeUnicode("\\u7acb\\u5373\\u63d0\\u73b0")
                findViewById<TextView>(R.id.tv_go_on).setText(str)
            } else {
                findViewById<TextView>(R.id.tv_go_on).setText("观看视频")
            }

            progressAdapter.data.clear()
            val items = mutableListOf<VideoProgressItem>()

            // Four steps share now_ad (0 when null), and only the fourth gets true. For example,
            // now_ad 2 gives (2,1,false), (2,2,false), (2,3,false), (2,4,true).
            items.add(VideoProgressItem(it.now_ad ?: 0, 1, false))
            items.add(VideoProgressItem(it.now_ad ?: 0, 2, false))
            items.add(VideoProgressItem(it.now_ad ?: 0, 3, false))
            items.add(VideoProgressItem(it.now_ad ?: 0, 4, true))

            progressAdapter.addData(items)
            // A full refresh is needed because data.clear() mutated the list directly without
            // notifying the adapter.
            progressAdapter.notifyDataSetChanged()
        }
    }
}
