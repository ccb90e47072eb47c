/*
 * Shows the basic walk page: a swipe-to-refresh list with a single module, an illegal-step prompt
 * and an activity bubble bound to HomeActivitiesManager's guide. Construction inflates the layout,
 * registers the StepManager and guide listeners, attaches the adapter and asks StepManager for
 * step data directly rather than running a full refresh. refreshData requests step data only when
 * logged in, but always fetches the home task list and the guide. StepManager callbacks stop the
 * spinner and show or hide the prompt. Page visibility and the listed action events call
 * refreshData, with visibility limited to once per five minutes.
 */
package com.soldetec.business.walk.view

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.app.event.ActionEvent
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.pager.PagerView
import com.soldetec.business.taskcenter.manager.TaskCenterManager
import com.soldetec.business.walk.manager.HomeActivitiesManager
import com.soldetec.business.walk.manager.RedPacketBubbleManager
import com.soldetec.business.walk.manager.StepManager
import com.soldetec.business.walk.view.adapter.WalkPageAdapter
import com.soldetec.business.walk.view.bean.BubbleInfo
import com.soldetec.business.walk.view.widget.ActivityBubbleView
import com.soldetec.wanduoduo.R

class WalkPagerBasic(val activity: BaseActivity) : PagerView(activity), View.OnClickListener, StepManager.StepBubbleListener {

    companion object {
        /**
         * 300000 ms; onPageVisible reloads only after at least this long since lastRefreshTime.
         */
        private const val REFRESH_INTERVAL_MS = 5 * 60 * 1000
    }

    /**
     * When logged in, this is set only by onBubblesLoaded, so after a failed step request it keeps
     * its old value and the next onPageVisible reloads; for example, if it is still zero after
     * startup, any later visibility gives a difference far above 300000.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Cleared by the first onPageVisible, which does not reload because setupRecyclerView has just
     * requested step data.
     */
    private var firstLoad = true

    private val adapter: WalkPageAdapter by lazy { WalkPageAdapter(activity, getModuleList()) }

    init {
        // Must precede both setup methods, which look up views in this layout.
        inflate(activity, com.bubu.qingsong.R.layout.h9, this)
        setupListeners()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        // Requests step data on construction even when logged out; the task list and guide wait
        // for the first refreshData.
        StepManager.getInstance().requestStepData(activity, "null")
    }

    private fun setupListeners() {
        // Paired with removeBubbleListener in onPageRelease.
        StepManager.getInstance().addBubbleListener(this)
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshData() }
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeResources(com.bubu.qingsong.R.color.gu)
        StepManager.getInstance().setCompleteListener { refreshData() }
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).setOnClickListener(this)
        // The activity float follows the guide that refreshData fetches.
        HomeActivitiesManager.instance.guideLiveData.observe(activity) {
            findViewById<ActivityBubbleView>(R.id.activity_bubble).setData(it)
        }
    }

    private fun refreshData() {
        if (DeviceParams.isLoggedIn()) {
            StepManager.getInstance().requestStepData(activity, "null")
            RedPacketBubbleManager.getInstance().loadConfig()
        } else {
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            lastRefreshTime = System.currentTimeMillis()
        }
        // Runs whether or not the user is logged in, as does the guide refresh below.
        TaskCenterManager.instance.fetchHomeTaskList(activity)
        HomeActivitiesManager.instance.refreshGuide()
        adapter.notifyDataSetChanged()
    }

    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        if (!firstLoad) {
            // Example: a stamp 6 minutes old gives 360000 ms, at least 300000, so the page
            // reloads.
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
        StepManager.getInstance().removeBubbleListener(this)
        adapter.detachCurrentHolder()
    }

    override fun onBubblesLoaded(modules: List<BubbleInfo>) {
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).visibility = GONE
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        // Stamps the time on a successful load; the five-minute check measures from here.
        lastRefreshTime = System.currentTimeMillis()
    }

    override fun onStepFailed() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun onIllegalStep() {
        // The prompt stays shown until a later onBubblesLoaded hides it; tapping it opens the
        // tips, whose callback reloads the page.
        findViewById<RelativeLayout>(R.id.rl_illegal_prompt).visibility = VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun onClick(v: View) {
        if (v.id == R.id.rl_illegal_prompt) {
            StepManager.getInstance().showIllegalStepTips(activity) { refreshData() }
        }
    }

    private fun getModuleList(): List<WalkModuleBean> {
        val list = mutableListOf<WalkModuleBean>()
        // The adapter receives a single module of type 0.
        list.add(WalkModuleBean(0))
        return list
    }
}
