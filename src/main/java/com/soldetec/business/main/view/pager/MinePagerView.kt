/*
 * The account tab, which shows balance, medals, an ad and settings-style entry rows. Construction
 * stores the activity, obtains the activity-scoped MineViewModel, inflates and sizes the header,
 * and refreshes the account. It then binds the normal view, the click rows and a medal observer.
 * Medal data flows from getAchievementInfo into the view model's medalInfo, whose observer fills
 * the adapter and toggles the row. Each onShow refreshes the data, loads an ad and switches
 * between the head layout and the normal layout according to VerifyCodeSwitch.isEnabled. The
 * normal layout also asks the server whether to show the widget entry.
 */
package com.soldetec.business.main.view.pager

import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.adlib.factory.InterstitialAdFactory
import com.ad.adlib.factory.NativeAdFactory
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.ad.adlib.view.renderview.CommonBgAdMaterialView
import com.soldetec.business.WebUrls
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.http.HttpHelper
import com.soldetec.business.ktx.parseJsonOrEmpty
import com.soldetec.business.main.view.widget.MineNormalView
import com.soldetec.business.mine.view.activity.SettingActivity
import com.soldetec.business.mine.bean.MineMedalInfo
import com.soldetec.business.mine.view.adapter.MineMedalAdapter
import com.soldetec.business.mine.viewmodel.MineViewModel
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.util.ResourceUtils
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.setOnDelayClick
import com.soldetec.lib.common.util.ActivityUtils
import com.soldetec.lib.common.util.ScreenUtils
import com.soldetec.wanduoduo.R

class MinePagerView(activity: BaseActivity, pagerTag: String?) : Pager(activity, pagerTag) {

    /**
     * Assigned in getActivity, which init calls first; getAchievementInfo and bindMedals would
     * throw if it ran earlier.
     */
    private lateinit var viewModel: MineViewModel

    /**
     * Set in getActivity; later code force-unwraps or casts it, relying on init having run.
     */
    private var activity: BaseActivity? = null

    private val medalAdapter: MineMedalAdapter by lazy { MineMedalAdapter() }

    init {
        // Must come first because it inflates the layout that every later findViewById depends on.
        getActivity(activity)
        bindNormalView()
        bindClicks()
        bindMedals()
    }

    private fun getActivity(activity: BaseActivity) {
        this.activity = activity
        // Scoped to the activity, so other code using the same activity gets this same instance
        // and its medalInfo.
        viewModel = ViewModelProvider(activity).get(MineViewModel::class.java)
        inflate(activity, com.bubu.qingsong.R.layout.e_, this)
        if (findViewById<RelativeLayout>(R.id.rv_mine_head) != null) {
            // 头部高度按屏幕宽度 375:400 的比例适配
            findViewById<RelativeLayout>(R.id.rv_mine_head).layoutParams = findViewById<RelativeLayout>(R.id.rv_mine_head)?.layoutParams?.apply {
                // Example: a 1080 px wide screen gives 1080*400/375 = 1152 px; multiplying before
                // the integer division keeps precision.
                val realHeight = ScreenUtils.getScreenWidth(this@MinePagerView.activity) * 400 / 375
                height = realHeight
            }
        }
        // This runs before bindMedals registers its observer; LiveData still delivers the latest
        // value once the observer becomes active.
        refreshAccount()
    }

    private fun refreshAccount() {
        // The account's own data on this tab: its balance and its medals.
        BalanceManager.getInstance().refresh()
        getAchievementInfo()
    }

    private fun bindNormalView() {
        findViewById<MineNormalView>(R.id.mine_normal_view).bindActivity(activity as BaseActivity)
    }

    private fun bindClicks() {
        findViewById<RelativeLayout>(R.id.rl_yinsi_set_bar)?.let { it.setOnDelayClick { AppRouter.startH5Url(activity, WebUrls.privacyPolicyPage) } }
        findViewById<RelativeLayout>(R.id.rl_yinsi)?.let { it.setOnDelayClick { AppRouter.startH5Url(activity, WebUrls.serviceAgreementPage) } }
        findViewById<RelativeLayout>(R.id.rl_fankui_bar)?.let { it.setOnDelayClick { ActivityUtils.startActivity(activity,SettingActivity::class.java) } }
        findViewById<RelativeLayout>(R.id.rl_widget_bar)?.let { it.setOnDelayClick { AppRouter.startH5Url(activity, WebUrls.widgetPage) } }


    }

    override fun onSelected() {
        ActivityLogger.reportPageShow("1000001", "4")
        // Safe to force-unwrap here because init has already set activity.
        InterstitialAdFactory.loadFullScreenAdWithCallback(activity!!,"insertsmallall", null)
    }

    override fun onShow(show: Boolean) {
        getAchievementInfo()
        BalanceManager.getInstance().refresh()
        NativeAdFactory.loadBigNormalAdWithCallback(context, "bighome", findViewById<CommonBgAdMaterialView>(R.id.mine_adv_material_view) as BaseAdMaterialView)
        // The show flag is ignored; every call re-reads the switch and re-applies one of the two
        // layouts.
        updateLayout(VerifyCodeSwitch.isEnabled)
    }

    private fun updateLayout(switch: Boolean) {
        // The true branch strips the bottom container's background and sets a 10 dp margin; the
        // null-background check makes this happen only once until the other branch restores it.
        if (switch) {
            // takeUnless and takeIf write visibility only when it actually changes.
            findViewById<RelativeLayout>(R.id.rv_mine_head).takeUnless { it.isVisible }?.isVisible = true
            findViewById<MineNormalView>(R.id.mine_normal_view).takeIf { it.isVisible }?.isVisible = false
            findViewById<RelativeLayout>(R.id.rl_widget_bar).isVisible = false
            if (findViewById<LinearLayout>(R.id.ll_bottom_bar_container).background != null) {
                findViewById<LinearLayout>(R.id.ll_bottom_bar_container).updateLayoutParams<RelativeLayout.LayoutParams> {
                    topMargin = DensityUtils.dpToPx(10)
                }
                findViewById<LinearLayout>(R.id.ll_bottom_bar_container).background = null
            }
        } else {
            findViewById<RelativeLayout>(R.id.rv_mine_head).takeIf { it.isVisible }?.isVisible = false
            findViewById<MineNormalView>(R.id.mine_normal_view).takeUnless { it.isVisible }?.isVisible = true

            // Until the reply arrives, the widget bar keeps whatever visibility it already had.
            loadWidgetStatus()

            findViewById<LinearLayout>(R.id.ll_bottom_bar_container).updateLayoutParams<RelativeLayout.LayoutParams> {
                // A negative margin pulls the container up under the normal view; the drawable is
                // restored with it.
                topMargin = DensityUtils.dpToPx(-10)
            }
            findViewById<LinearLayout>(R.id.ll_bottom_bar_container).background = ResourceUtils.getDrawable(com.bubu.qingsong.R.drawable.ex)
        }
    }

    fun loadWidgetStatus() {
        val data = HashMap<String, String>().apply {
        }
        HttpHelper.postEncrypted(WebUrls.deskComponentUrl, data, object : HttpCallback {
            override fun onSuccess(data: String?) {
                val json = data?.parseJsonOrEmpty()
                // A null response makes json null, so the comparison is null != "0" and the method
                // returns; past this point json is non-null.
                if (json?.optString("code") != "0") return
                val data = json.optJSONObject("data")
                if (data == null) return
                // optString yields an empty string when status is absent, which shows the bar.
                val s = data.optString("status")
                // status 为 "1" 时隐藏桌面组件入口
                if (s == "1") {
                    findViewById<RelativeLayout>(R.id.rl_widget_bar).isVisible = false
                } else {
                    findViewById<RelativeLayout>(R.id.rl_widget_bar).isVisible = true
                }
            }


            // On failure nothing changes, so the bar keeps its current visibility.
            override fun onFailure(error: String?) {
            }
        })
    }

    private fun getAchievementInfo() {
        if (!DeviceParams.isLoggedIn()) {
            // Clearing the value makes the observer empty the adapter and hide the medal row.
            viewModel.medalInfo.value = null
            return
        }
        viewModel.getAchievementInfo()
    }

    /**
     * The medal row shows the medals of MineViewModel.medalInfo and hides while there are none.
     */
    private fun bindMedals() {
        val medalList = findViewById<RecyclerView>(R.id.rv_mine_medal)
        medalList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        medalList?.adapter = medalAdapter
        // With the activity as lifecycle owner, updates arrive only while it is active and the
        // observer is dropped when it is destroyed.
        viewModel.medalInfo.observe(activity!!, Observer<MineMedalInfo?> { info ->
            val medals = info?.new_ach_icon_mini
            medalAdapter.setList(medals)
            // isNullOrEmpty hides the row for a null info, a null list or an empty list alike.
            medalList?.isVisible = !medals.isNullOrEmpty()
        })
    }

    override fun onActionEvent(msg: ActionEvent?) {
        super.onActionEvent(msg)
        // Types 5, 2, 3, 10 and 23 all refresh balance and medals; any other type, or a null
        // message, does nothing beyond the superclass call.
        when (msg?.type) {
            5 -> {
                refreshAccount()
            }
            2, 3, 10, 23 -> {
                refreshAccount()
            }
        }
    }

}
