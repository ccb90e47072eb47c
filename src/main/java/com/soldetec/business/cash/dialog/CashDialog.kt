/*
 * Shows a bottom-anchored dialog with a three-column grid of recharge items, a balance field, a
 * video-task progress row and an action button driven by SVGA animations. When the context is a
 * ComponentActivity, initView subscribes to three LiveData sources: one updates the balance text,
 * one rebuilds the item list with a default selection, and one refreshes the progress bar.
 * Selection is kept both in each item's isSelected flag and in selectedItem, and both
 * onRechargeItemsLoaded and onRechargeItemSelected keep the two in step and replay the animation
 * for the chosen item. The action button dispatches on the selected item's source, and dismiss
 * either reports 1 for a first-time new user or unregisters the observers, closes and reports 2.
 */
package com.soldetec.business.cash.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ad.adlib.view.dialog.BaseAdDialog
import com.ad.adlib.view.renderview.BaseAdMaterialView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.c.e
import com.soldetec.business.WebUrls
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.cash.bean.RechargeItemBean
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.task.newperson.NewUserStore
import com.soldetec.business.util.DensityUtils
import com.soldetec.business.walk.bean.HomeVideoTaskInfo
import com.soldetec.common.utils.AppRouter
import com.soldetec.lib.common.util.StringUtils
import com.soldetec.wanduoduo.R

/**
 * [CashDialog]
 *
 * 提现/充值 弹框
 *
 */
/**
 * [CashDialog]
 *
 * 构造函数
 *
 * @param mContext 上下文对象
 */
class CashDialog(val mContext: Context) :
    BaseAdDialog(mContext) {

    /** 充值列表适配器 */
    private val adapter = RechargeItemAdapter()

    /** 已上报曝光的充值类型 */
    private val shownSources = mutableListOf<String>()

    /** 当前选中项 */
    private var selectedItem: RechargeItemBean? = null

    /**
     * The observers are held as fields so that dismiss can pass the same instances to
     * removeObserver. A fresh lambda would not match the registered one.
     */
    private val balanceObserver = Observer<Pair<*, *>> { pair -> updateBalance(pair) }
    private val rechargeItemsObserver = Observer<List<RechargeItemBean>?> { items -> onRechargeItemsLoaded(items) }
    private val taskInfoObserver = Observer<HomeVideoTaskInfo?> { taskInfo -> updateVideoTaskProgress(taskInfo) }
    /**
     * dismiss invokes this with 1 on the first-time new-user path and with 2 after a normal close.
     * When it is null, nobody is notified.
     */
    private var resultCallback: ((Int) -> Unit)? = null

    fun setResultCallback(callback: ((Int) -> Unit)?) {
        resultCallback = callback
    }


    override fun getLayoutId(): Int {
        return com.bubu.qingsong.R.layout.bz
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getRenderView(): BaseAdMaterialView? {
        // No ad material view is supplied here, unlike CashVideoDialog.
        return null
    }

    override fun initView() {
        // The observers are registered only when the context is a ComponentActivity, so other
        // contexts never get balance, item or progress updates. They are bound to the activity's
        // lifecycle, not the dialog's, so they are removed when the dialog is dismissed.
        when (mContext) {
            is ComponentActivity -> {
                // 获取余额
                BalanceManager.getInstance().balanceLiveData.observe(mContext, balanceObserver)
                // Each emission goes to onRechargeItemsLoaded, which resets the selection to the
                // first item.
                RechargeManager.rechargeItems.observe(mContext, rechargeItemsObserver)

                HomeVideoCashTaskManager.instance.taskInfoLiveData
                    .observe(mContext, taskInfoObserver)
            }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v ->
            closeOnClick(v)
        }

        findViewById<RelativeLayout>(R.id.rl_video_cash).setOnClickListener { v ->
            openCashPageOnClick(v)
        }

        findViewById<TextView>(R.id.tv_crash_rule).setOnClickListener { v ->
            openCashRuleOnClick(v)
        }

        findViewById<SVGAImageView>(R.id.iv_recharge_item).setOnClickListener { v ->
            onRechargeActionClick(v)
        }

        // The title and button texts are set in code from escaped strings passed through
        // StringUtils.decodeUnicode.
        findViewById<TextView>(R.id.tv_crash_title).text =
            StringUtils.decodeUnicode("\\u9009\\u62e9\\u63d0\\u73b0\\u91d1\\u989d")
        findViewById<TextView>(R.id.tv_go_cash).text = StringUtils.decodeUnicode("\\u53bb\\u63d0\\u73b0")

        // This binds the adapter field to the grid. onRechargeItemsLoaded fills that same field
        // whether or not the grid exists yet.
        setupRecyclerView()
    }

    /**
     * [updateBalance]
     *
     * 更新余额显示
     *
     * @param balance Pair<*, *>
     */
    private fun updateBalance(balance: Pair<*, *>) {

        // 更新余额显示
        val tvBalance = findViewById<TextView>(R.id.tv_balance)
        // Only the pair's second element is shown. A null second element renders as the text
        // "null" through the string template.
        tvBalance?.text = "${balance.second}"
    }

    /**
     * [onRechargeItemsLoaded]
     *
     * 初始化充值项
     *
     */
    private fun onRechargeItemsLoaded(items: List<RechargeItemBean>?) {

        // A null list is ignored and the grid keeps its rows. An empty list skips selection and
        // the tip update, but setList still clears the grid.
        if (items != null) {
            if (items.isNotEmpty()) {

                // 初始化充值项
                items.forEach { it.isSelected = false }
                // Clearing selectedItem first lets the loop below pick the first item as the
                // default.
                selectedItem = null

                // A default selection (the first item) is made on every non-empty emission, so
                // selectedItem always refers to an item of the current list.
                var hasLookVideo = false

                // Worked example: for sources "6","7","5", the first pass selects "6" and plays
                // its animation. The second pass finds "7", shows its tip and breaks. "5" is never
                // visited but keeps isSelected false from the reset above.
                for (item in items) {
                    if (selectedItem == null) {
                        item.isSelected = true
                        selectedItem = item
                        playRechargeAnimation(item)
                    }

                    // Only the first source "7" item found feeds the look-video banner.
                    if (item.source == "7") {
                        updateLookVideoTips(item)
                        hasLookVideo = true
                        break
                    }
                }
                // When no item has source "7", the banner is hidden.
                if (!hasLookVideo) {
                    updateLookVideoTips(null)
                }


            }
            // setList replaces the adapter data, so convert runs again for each row and reads the
            // isSelected flags set above.
            adapter.setList(items)
        }
    }

    /**
     * [updateVideoTaskProgress]
     *
     * 更新视频任务进度值
     *
     */
    private fun updateVideoTaskProgress(taskInfo: HomeVideoTaskInfo?) {
        // A null task info leaves the previous progress values on screen.
        if (taskInfo != null) {
            findViewById<TextView>(R.id.txt_progress)?.text =
                "${taskInfo.round_now_times}/${taskInfo.round_max_times}"

            // Update progress bar
            findViewById<ProgressBar>(R.id.task_progress_bar)?.max = taskInfo.round_max_times
            // max is set before progress, so ProgressBar clamps progress against the new maximum.
            // For example, 3/5 gives max 5 and progress 3.
            findViewById<ProgressBar>(R.id.task_progress_bar)?.progress =
                taskInfo.round_now_times
            var str1 = StringUtils.decodeUnicode("\\u63d0\\u73b0")
            // The title is built from round_max_times plus a decoded word. For example, max 5
            // gives "看5次视频可" followed by that word.
            findViewById<TextView>(R.id.txt_video_cash_title)?.text =
                "看" + "${taskInfo.round_max_times}次视频可$str1"

        }
    }


    /**
     * [closeOnClick]
     *
     * 关闭按钮点击事件
     *
     * @param view View
     */
    private fun closeOnClick(view: View) {
        // This goes through the overridden dismiss below, so the new-user check also applies to
        // the close button.
        dismiss()
    }

    /**
     * [openCashPageOnClick]
     *
     * 视频提现任务点击
     *
     */
    private fun openCashPageOnClick(view: View) {
        // This requires mContext to be an Activity, because the cast throws otherwise.
        HomeVideoCashTaskManager.instance.onPacketClicked(mContext as Activity)
    }

    /**
     * [openCashRuleOnClick]
     *
     * 打开提现规则说明h5页面
     *
     * @param view View
     */
    private fun openCashRuleOnClick(view: View) {
        // This uses the dialog's context property rather than mContext.
        AppRouter.startH5Url(context, WebUrls.trashWalletRulePage)
    }

    /**
     * [onRechargeActionClick]
     *
     * 充值点击
     *
     * @param view View
     */
    private fun onRechargeActionClick(view: View) {
        // With no selection (an empty or not-yet-loaded list), the click does nothing. Otherwise a
        // click is reported under page code "1000009" with the product type from getRechargeType.
        selectedItem?.let { item ->
            ActivityLogger.reportPageClick(
                "1000009",
                getRechargeType(item)
            )

            // Sources "6" and "7" go to dealTopRecharge, and "5" opens the withdraw flow with the
            // amount and source (empty strings when null). Any other source opens the walk tab and
            // closes the dialog. Only that last branch dismisses.
            when (item.source) {
                "6", "7" -> {
                    RechargeManager.dealTopRecharge(mContext, item)
                }
                "5" -> {
                    // The same Activity cast requirement applies here as in openCashPageOnClick.
                    HomeVideoCashTaskManager.instance
                        .showWithdraw(mContext as Activity, item.moeny ?: "", item.source ?: "")
                }

                else -> {
                    AppRouter.goToNativeWalkTab(mContext)
                    dismiss()
                }
            }
        }
    }

    /**
     * A non-null item makes the banner visible, fills the amount, picks the icon by status and
     * binds a click listener. A null item hides the banner.
     */
    private fun updateLookVideoTips(item: RechargeItemBean?) {

        if (item != null) {
            findViewById<LinearLayout>(R.id.fl_look_video_tips).visibility =
                View.VISIBLE

            findViewById<TextView>(R.id.tv_max_crash).text =
                item.moeny

            // Status "2" chooses between two icons using the stored watched flag. Status "1" has
            // its own icon. Any other status, including null, reuses the unwatched icon.
            if (item.status == "2") {
                // The default of false means a missing key counts as not watched.
                if (GlobalPrefs.getBoolean(SP_KEY_VIDEO_IS_WATCHED, false) == false) {
                    findViewById<ImageView>(R.id.iv_look_video).setImageResource(com.bubu.qingsong.R.drawable.jm)
                } else {
                    findViewById<ImageView>(R.id.iv_look_video).setImageResource(com.bubu.qingsong.R.drawable.jy)
                }

            } else if (item.status == "1") {
                findViewById<ImageView>(R.id.iv_look_video).setImageResource(com.bubu.qingsong.R.drawable.j6)
            } else {
                findViewById<ImageView>(R.id.iv_look_video).setImageResource(com.bubu.qingsong.R.drawable.jm)
            }

            // The listener is replaced on each call, so it always refers to the item from the
            // latest list.
            findViewById<LinearLayout>(R.id.fl_look_video_tips).setOnClickListener { v ->
                onVideoTipsClick(item, v)
            }

        } else {
            findViewById<LinearLayout>(R.id.fl_look_video_tips).visibility =
                View.GONE
        }
    }

    /**
     * Same handling as the action button gives sources "6" and "7".
     */
    private fun onVideoTipsClick(item: RechargeItemBean, v: View) {
        RechargeManager.dealTopRecharge(mContext, item)
    }

    /**
     * For a new user who has not yet entered this dialog, this only invokes the callback with 1
     * and updates the NewUserStore flags. super.dismiss is not called there and the observers stay
     * registered. Otherwise it removes all three observers, closes the window, then invokes the
     * callback with 2.
     */
    override fun dismiss() {

        val isNew = NewUserStore.isNewUser()
        val hasShown = NewUserStore.isFirstEnterRechargeDialog()
        if (isNew && !hasShown) {
            resultCallback?.invoke(1)

            NewUserStore.clearNewUser()
            NewUserStore.markFirstEnterRechargeDialog()
        } else {
            val svgaImageView = findViewById<SVGAImageView>(R.id.iv_recharge_item)
            svgaImageView?.b()
            BalanceManager.getInstance().balanceLiveData.removeObserver(balanceObserver)
            RechargeManager.rechargeItems.removeObserver(rechargeItemsObserver)
            HomeVideoCashTaskManager.instance.taskInfoLiveData.removeObserver(taskInfoObserver)
            // The callback runs after the window has been closed.
            super.dismiss()
            resultCallback?.invoke(2)
        }
    }

    /**
     * [setupRecyclerView]
     *
     * 初始化充值RecyclerView相关选项
     *
     */
    private fun setupRecyclerView() {
        // The same span count goes to the decoration, so its column math matches the layout
        // manager. For example, position 4 is column 1 and gets left spacing, while position 3 is
        // column 0 and gets none.
        val spanCount = 3
        // The 6dp gaps are converted to pixels once here.
        val leftSpacing = DensityUtils.dpToPx(6)
        val topSpacing = DensityUtils.dpToPx(6)

        val layoutManager = GridLayoutManager(context, spanCount)
        findViewById<RecyclerView>(R.id.rv_recharge).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_recharge).addItemDecoration(
            ItemSpacingDecoration(
                spanCount,
                leftSpacing,
                topSpacing
            )
        )

        findViewById<RecyclerView>(R.id.rv_recharge).adapter = adapter

        // The lambda's adapter parameter shadows the field, which is why onRechargeItemSelected
        // uses this.adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            onRechargeItemSelected(adapter, view, position)
        }
    }

    /**
     * RechargeItemAdapter
     *
     * 充值列表Item适配器
     *
     */
    private inner class RechargeItemAdapter() : BaseQuickAdapter<RechargeItemBean, BaseViewHolder>(
        com.bubu.qingsong.R.layout.al, null
    ) {
        /**
         * convert runs for each row bind. shownSources makes the show report fire once per product
         * type for this dialog instance. For example, two source "6" rows give one report for type
         * "1".
         */
        override fun convert(holder: BaseViewHolder, item: RechargeItemBean) {

            val type = getRechargeType(item)
            if (shownSources.contains(type).not()) {
                shownSources.add(type)
                ActivityLogger.reportPageShow(
                    "1000009",
                    getRechargeType(item)
                )

            }


            val tvLabel = holder.getView<TextView>(com.bubu.qingsong.R.id.zv)
            val labelText = item.label
            // The label is shown only when it is non-empty. TextUtils.isEmpty also treats null as
            // empty.
            if (TextUtils.isEmpty(labelText).not()) {
                tvLabel.visibility = View.VISIBLE
                tvLabel.text = labelText
            } else {
                tvLabel.visibility = View.GONE
            }

            val tvAmount = holder.getView<TextView>(com.bubu.qingsong.R.id.v5)
            tvAmount.text = item.moeny
            // Source "7" rows hide the amount.
            tvAmount.visibility = if (item.source == "7") View.GONE else View.VISIBLE

            // 设置选中状态UI
            val colorNormal = Color.parseColor("#000000")
            // Colors and the marker are set on every bind because row views are recycled and would
            // otherwise keep a previous row's state.
            val colorSelected = Color.parseColor("#FF4D49")
            tvAmount.setTextColor(if (item.isSelected) colorSelected else colorNormal)

            val tvYuan = holder.getView<TextView>(com.bubu.qingsong.R.id.a02)
            // Source "7" rows show a different suffix text instead of the currency unit.
            if (item.source == "7") {
                tvYuan.setText("随机金额")
            } else {
                tvYuan.setText("元")
            }

            tvYuan.setTextColor(if (item.isSelected) colorSelected else colorNormal)

            val ivSelected = holder.getView<View>(com.bubu.qingsong.R.id.jc)
            ivSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE

        }

    }

    /**
     * [onRechargeItemSelected]
     *
     * 充值item点击事件处理
     *
     * @param adapter BaseQuickAdapter 被点击的adapter
     * @param view View item对象
     * @param position Int 点击索引下标
     */
    private fun onRechargeItemSelected(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // 处理选中逻辑
        val selectItem = this.adapter.getItem(position)
        // Tapping the already selected row returns early, so the animation is not restarted.
        if (selectItem.isSelected) {
            return
        }

        // 取消之前选中项
        val previousSelected = this.adapter.data.find { it.isSelected }
        // The previous selection is found by its flag in the adapter data. setData at its index
        // then rebinds that row unselected.
        previousSelected?.let {
            it.isSelected = false
            this.adapter.setData(this.adapter.data.indexOf(it), it)
        }

        // 设置新选中项
        selectItem.isSelected = true
        // This keeps selectedItem in step with the flags so the action button acts on the tapped
        // row.
        selectedItem = selectItem

        playRechargeAnimation(selectItem)

        // 更新UI状态
        this.adapter.setData(position, selectItem)
    }

    /**
     * [playRechargeAnimation]
     *
     * 选择不同充值金额活动时播放对应的动画
     *
     * @param currentItem 当前选择充值金额
     */
    fun playRechargeAnimation(currentItem: RechargeItemBean) {

        // Source "7" with status "3" uses the finish asset. Other source "7" items and sources "5"
        // and "6" use recharge_anim, and every other source uses the make asset.
        if (currentItem.source == "7") {
            if (currentItem.status == "3") {
                e.a(
                    findViewById<SVGAImageView>(R.id.iv_recharge_item),
                    "recharge_anim_go_finish.svga"
                )
            } else {
                e.a(
                    findViewById<SVGAImageView>(R.id.iv_recharge_item),
                    "recharge_anim.svga"
                )
            }
        } else if (currentItem.source == "5" || currentItem.source == "6") {
            e.a(
                findViewById<SVGAImageView>(R.id.iv_recharge_item),
                "recharge_anim.svga"
            )
        } else {
            e.a(
                findViewById<SVGAImageView>(R.id.iv_recharge_item),
                "recharge_anim_make.svga"
            )
        }

    }


    /**
     * [getRechargeType]
     *
     * 获取充值类型
     *
     * @param item RechargeItemBean
     * @return String
     */
    fun getRechargeType(item: RechargeItemBean): String {
        // Mapping: "6"→"1", "7"→"2", "5"→"3". Any other source gives "4" only when moeny equals
        // "150" as text, else "5". For example, "150.0" gives "5". Both the show and click reports
        // use this value.
        var productType = when (item.source) {
            "6" -> {
                "1"
            }

            "7" -> {
                "2"
            }

            "5" -> {
                "3"
            }

            else -> {
                if (TextUtils.equals("150", item.moeny)) {
                    "4"
                } else {
                    "5"
                }
            }
        }
        return productType
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    companion object {
        /**
         * updateLookVideoTips reads this key, and this dialog never writes it.
         */
        private const val SP_KEY_VIDEO_IS_WATCHED = "key_next_day_cash_task_video_is_watched"
    }

}
