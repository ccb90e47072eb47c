/*
 * Shows the walk page: a swipe-to-refresh list of four modules fed by WalkPageAdapter, plus an
 * Alipay sign icon and an illegal-step prompt. Construction inflates the layout, registers
 * listeners on StepManager and on the Alipay sign status, then attaches the adapter and posts a
 * first refreshData. refreshData fires the data requests and stamps lastRefreshTime, while
 * StepManager callbacks stop the spinner and show or hide the prompt. Later page visibility and
 * the listed action events call refreshData again, with visibility limited to once per five
 * minutes.
 */
package com.soldetec.business.walk.view

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.pager.PagerView
import com.soldetec.business.task.HomeDialogHelper
import com.soldetec.business.task.alipaycash.AlipaySignManager
import com.soldetec.business.task.sign.SignManager
import com.soldetec.business.walk.manager.RedPacketBubbleManager
import com.soldetec.business.walk.manager.StepManager
import com.soldetec.business.walk.view.adapter.WalkPageAdapter
import com.soldetec.business.walk.view.bean.BubbleInfo
import com.soldetec.wanduoduo.R
import kotlinx.coroutines.launch

class WalkPager(val activity: BaseActivity) : PagerView(activity), View.OnClickListener, StepManager.StepBubbleListener {

    companion object {
        /**
         * Five minutes, 300000 ms; onPageVisible reloads only when at least this long has passed
         * since lastRefreshTime.
         */
        private const val REFRESH_INTERVAL_MS = 5 * 60 * 1000
    }

    /**
     * Set by refreshData and again by onBubblesLoaded; zero until the first of these runs.
     */
    private var lastRefreshTime: Long = 0
    /**
     * True until the first onPageVisible, which skips the interval check because the refresh
     * posted in setupRecyclerView covers the first load.
     */
    private var firstLoad = true

    private val adapter: WalkPageAdapter by lazy { WalkPageAdapter(activity, getModuleList()) }

    init {
        // Inflating must come first, as both setup methods look up views in this layout.
        inflate(activity, com.bubu.qingsong.R.layout.h8, this)
        setupListeners()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Posting defers the first refresh until the view's queued work runs, after construction
        // has finished.
        findViewById<RecyclerView>(R.id.recyclerView).post { refreshData() }
    }

    private fun setupListeners() {
        // Paired with removeBubbleListener in onPageRelease.
        StepManager.getInstance().addBubbleListener(this)
        SvgaLoader.load(findViewById(R.id.img_alipay_sign), "svga_alipay_sign.svga")
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshData() }
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeResources(com.bubu.qingsong.R.color.gu)
        // Whenever StepManager reports completion, all page data is reloaded.
        StepManager.getInstance().setCompleteListener { refreshData() }
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).setOnClickListener(this)
        findViewById<SVGAImageView>(R.id.img_alipay_sign).setOnClickListener(this)
        // Observed with the activity as lifecycle owner, so updates are delivered only while it is
        // at least started.
        AlipaySignManager.signStatus.observe(activity) {
            updateAlipayVisibility(it)
        }
    }

    private fun updateAlipayVisibility(show: Boolean?) {
        val alipaySign = findViewById<SVGAImageView>(R.id.img_alipay_sign)
        // A null status counts as false and hides the icon; visibility is written only when it
        // actually changes.
        if (show == true && alipaySign.visibility != VISIBLE) {
            alipaySign.visibility = VISIBLE
        } else if (show != true && alipaySign.visibility == VISIBLE) {
            alipaySign.visibility = GONE
        }
    }

    private fun refreshData() {
        if (DeviceParams.isLoggedIn()) {
            BalanceManager.getInstance().refresh()
            StepManager.getInstance().requestStepData(activity, "null")
            // The withdraw bubble of the step card shows what this config holds.
            RedPacketBubbleManager.getInstance().loadConfig()
            HomeDialogHelper.fetchHomeDialogShowTask(activity)
            SignManager.requestSignStatus()
            AlipaySignManager.requestSignStatus()
            activity.lifecycleScope.launch { RechargeManager.getRechargeItem() }
        } else {
            // Logged out, nothing is requested, so the spinner is stopped here rather than by a
            // StepManager callback.
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
        adapter.notifyDataSetChanged()
        lastRefreshTime = System.currentTimeMillis()
    }

    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        // Example: last refresh at 0 and the page shown again at 4 minutes gives 240000 ms, below
        // 300000, so nothing reloads; at 5 minutes it reloads.
        if (!firstLoad) {
            if (System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL_MS) {
                refreshData()
            }
        } else {
            firstLoad = false
        }
        adapter.attachCurrentHolder()
    }

    override fun onPageHidden(byShow: Boolean) {
        super.onPageHidden(byShow)
        adapter.setCurrentHolderVisible(byShow)
    }

    override fun onEventReceived(event: ActionEvent?) {
        // event types that trigger a data refresh
        when (event?.type) {
            // A null event yields a null type, which matches no branch.
            7,
            5,
            2,
            3,
            10,
            23 -> refreshData()
        }
    }

    override fun onPageRelease() {
        super.onPageRelease()
        // Unregisters so StepManager stops calling back into a released page.
        StepManager.getInstance().removeBubbleListener(this)
        adapter.detachCurrentHolder()
    }

    override fun onBubblesLoaded(modules: List<BubbleInfo>) {
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).visibility = GONE
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        // Stamps the time again on a successful load; the five-minute check in onPageVisible
        // measures from here.
        lastRefreshTime = System.currentTimeMillis()
    }

    override fun onStepFailed() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun onIllegalStep() {
        // The prompt stays shown until a later onBubblesLoaded hides it; tapping it reaches
        // onClick.
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).visibility = VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    /**
     * The Alipay sign-in icon opens the sign dialog; the illegal-step prompt explains itself.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.img_alipay_sign) {
            AlipaySignManager.showSignDialog(activity)
        } else if (v.id == R.id.rl_illegal_prompt) {
            // The tips dialog gets refreshData as its callback, so the page reloads from it.
            StepManager.getInstance().showIllegalStepTips(activity) { refreshData() }
        }
    }

    /**
     * The adapter receives module types 1 to 4 in this order.
     */
    private fun getModuleList(): List<WalkModuleBean> {
        val list = mutableListOf<WalkModuleBean>()
        list.add(WalkModuleBean(1))
        list.add(WalkModuleBean(2))
        list.add(WalkModuleBean(3))
        list.add(WalkModuleBean(4))
        return list
    }
}
