/*
 * Shows the user's cash and coin balances, with shortcuts to recharge, a coin web page and
 * settings. The constructor inflates the layout, wires the click handlers and fills in the static
 * titles. Balances appear only after bindActivity, which stores the activity and subscribes to the
 * shared balance LiveData for that activity's lifecycle. The recharge shortcut also does nothing
 * before bindActivity, since it needs the stored activity.
 */
package com.soldetec.business.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.mine.view.activity.SettingActivity
import com.soldetec.business.util.DensityUtils
import com.soldetec.common.utils.AppRouter
import com.soldetec.lib.common.util.ActivityUtils
import com.soldetec.lib.common.util.StringUtils

class MineNormalView constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * Null until bindActivity is called; the recharge handler then returns early, and the settings
     * handler passes the value on as it is.
     */
    private var activity: BaseActivity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.e8, this)
        setBackgroundResource(R.drawable.br)
        setPaddingRelative(0, 0, 0, DensityUtils.dpToPx(20))
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_go_recharge).setOnClickListener { onRechargeClick(it) }
        // The coin amount text is itself the tap target for the coin web page.
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_my_coin).setOnClickListener {
            onCoinClick(context, it)
        }
        findViewById<ImageView>(com.soldetec.wanduoduo.R.id.iv_go_setting).setOnClickListener { onSettingClick(it) }
        // Titles are set from escaped Unicode sequences that are decoded at runtime; the ?. skips
        // any title view the layout does not contain.
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_my_money_title)?.apply {
            text = StringUtils.decodeUnicode("\\u6211\\u7684\\u73b0\\u91d1")
        }
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_coin_title)?.apply {
            text = StringUtils.decodeUnicode("\\u73b0\\u91d1\\u8c46")
        }
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_go_recharge)?.apply {
            text = StringUtils.decodeUnicode("\\u53bb\\u63d0\\u73b0")
        }
    }

    private fun onRechargeClick(view: View) {
        val activity = activity ?: return
        RechargeManager.showRedPacketEntryDialog(activity)
    }

    // 现金豆
    private fun onCoinClick(context: Context, view: View) {
        AppRouter.startH5Url(context, WebUrls.trashWalletPage)
    }

    // 设置
    private fun onSettingClick(view: View) {
        ActivityUtils.startActivity(activity, SettingActivity::class.java)
    }

    /**
     * 绑定余额数据改变事件
     */
    fun bindActivity(activity: BaseActivity) {
        this.activity = activity
        // With the activity as owner, updates arrive only while it is started, any value already
        // held is delivered on start, and the observer is dropped when the activity is destroyed.
        BalanceManager.getInstance().balanceLiveData.observe(activity, Observer<Pair<Int, Double>?> {
            onBalanceChanged(it)
        })
    }

    private fun onBalanceChanged(pair: Pair<Int, Double>?) {
        // A null pair is ignored, which leaves the previous numbers on screen.
        pair ?: return
        // first is the coin count and second the cash amount, each shown with plain toString, for
        // example 12.5 for the Double.
        val coin: Int? = pair.first
        val money: Double? = pair.second
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_my_money)?.apply { text = money.toString() }
        findViewById<TextView>(com.soldetec.wanduoduo.R.id.tv_my_coin)?.apply { text = coin.toString() }
    }

}
