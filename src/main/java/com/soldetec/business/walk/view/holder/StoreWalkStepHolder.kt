/*
 * Home list card that shows today's steps on a dashboard, a sensor-permission tip, a task list and
 * a store button, redrawn from step and bubble callbacks. create() inflates the layout, and init
 * sets the font and task list and registers the bubble listeners once. bind() observes red-packet
 * and task-list LiveData with the hosting ComponentActivity as owner. onAttach() and onDetach()
 * add and remove a step callback that writes the live count. The bubble callbacks re-read
 * StepManager totals and the last reward stage, and onRelease() undoes the init registrations.
 */
package com.soldetec.business.walk.view.holder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bubu.qingsong.R
import com.soldetec.business.WebUrls
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.WalkBaseHolder
import com.soldetec.business.main.view.widget.BreathStepButton
import com.soldetec.business.main.view.widget.DashboardView
import com.soldetec.business.permission.PermissionUtils
import com.soldetec.business.userrecord.stepchart.FeetRecordNewActivity
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.taskcenter.adpter.TaskCenterMainAdapter
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean
import com.soldetec.business.taskcenter.manager.TaskCenterManager
import com.soldetec.business.util.ResourceUtils
import com.soldetec.business.walk.callback.BubbleDataListener
import com.soldetec.business.walk.callback.StepCallback
import com.soldetec.business.walk.manager.RedPacketBubbleManager
import com.soldetec.business.walk.manager.RewardBubbleManager
import com.soldetec.business.walk.manager.StepManager
import com.soldetec.business.walk.view.bean.BubbleInfo
import com.soldetec.business.walk.view.bean.RedPacketBubbleBean
import com.soldetec.business.walk.view.bean.WalkStep
import com.soldetec.common.manager.FontManager
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.clickWithInterval
import com.soldetec.common.view.widget.BubbleLayout
import com.soldetec.common.view.widget.dialog.DialogBuilder
import com.soldetec.lib.common.util.ClickUtil

class StoreWalkStepHolder private constructor(itemView: View) : WalkBaseHolder(itemView),
    View.OnClickListener, Observer<Any>,
    BubbleDataListener, StepManager.StepBubbleListener,
    BubbleLayout.BubbleDismissListener {

    /**
     * The constructor is private, so holders are built only here. attachToRoot is false, so parent
     * only supplies layout params and the caller adds the view.
     */
    companion object Factory{
        fun create(inflater: LayoutInflater, parent: ViewGroup? ) : StoreWalkStepHolder {
            val itemView = inflater.inflate(R.layout.holder_store_walk_step, parent, false)
            val tikHolder = StoreWalkStepHolder(itemView)
            return tikHolder
        }
    }

    private val dashboardView: DashboardView = itemView.findViewById(R.id.dash_board_view)
    private val stepCountText: TextView = itemView.findViewById(R.id.tv_step)

    private val sensorTipsText: TextView = itemView.findViewById(R.id.txt_sensor_tips)
    /**
     * Kept so onAttach can remove the previous instance and onDetach can remove the same one it
     * added; null until the first attach.
     */
    private var stepListener: StepCallback? = null


    /**
     * Dashboard goal: the step value of the last entry in RewardBubbleManager's stage list, set in
     * refreshStepData.
     */
    private var stepTotal:Int = 0
    /**
     * Last live count written by onStepChanged, updated only while logged in.
     */
    private var currentProgress:Int = 0

    private val stepButton: BreathStepButton = itemView.findViewById(R.id.btn_step)
    /** The home task list that the page fetches (TaskCenterManager.fetchHomeTaskList). */
    private val taskAdapter = TaskCenterMainAdapter(itemView.context, mutableListOf())
    /**
     * One Observer instance is stored so every bind passes the same object to observe(). Each
     * emitted list replaces the adapter's items.
     */
    private val taskObserver = Observer<MutableList<TaskCenterItemBean>> { taskAdapter.setItems(it) }
    /**
     * Step callback target. While logged out it changes nothing, so the zeroed display drawn by
     * refreshStepData stays. Otherwise it sets the outer progress and the number directly.
     */
    private fun onStepChanged(step:String, todayStep:Int) {
        if(DeviceParams.isLoggedIn()){
            dashboardView.setOutProgress(todayStep)
            stepCountText.text = "${todayStep}"
            currentProgress = todayStep
        }
    }
    /**
     * Confirm opens this app's settings through PermissionUtils with request code 100, and cancel
     * does nothing. mContext must be an Activity, or the cast throws ClassCastException.
     */
    private fun showPermissionDialog(view: View) {
        // 创建对话框
        val builder = DialogBuilder(mContext)
        builder.setIcon(R.drawable.ic_sport_permission)
            .setTitle("身体运动")
            .setMessage(ResourceUtils.getString(R.string.sport_permission_message))
            .setButtonText(ResourceUtils.getString(R.string.sport_permission_button))
            .setActionListener(object : DialogBuilder.DialogActionListener {
                override fun onConfirm() {
                    PermissionUtils.openAppSettings(mContext as Activity, 100)
                }

                override fun onCancel() {

                }
            })
        builder.show()
    }

    /**
     * Runs once per holder. It applies the display font to the count, attaches the task adapter
     * with a default (vertical) LinearLayoutManager, then registers the listeners.
     */
    init {
        stepCountText.typeface = FontManager.getInstance().bebasNeue
        itemView.findViewById<RecyclerView>(R.id.task_list).let {
            it.layoutManager = LinearLayoutManager(itemView.context)
            it.adapter = taskAdapter
        }
        registerListeners()
    }

    /**
     * Receives RedPacketBubbleManager.bubbleData values, registered in bind. Null passes through,
     * and any non-null value of another type fails the cast.
     */
    override fun onChanged(t: Any?) {
        this.showRedPacket(t as RedPacketBubbleBean?)
    }

    /**
     * Called once from init, so these registrations last across binds; the StepManager and
     * RewardBubbleManager listeners are removed in onRelease().
     */
    private fun registerListeners() {
        StepManager.getInstance().addBubbleListener(this)
        RewardBubbleManager.getInstance().addStepListener(this)

        val that = this
        sensorTipsText.setOnClickListener {
            that.showPermissionDialog(it)
        }
        // task_entry may be absent from the layout. When present, its taps go to this holder's
        // onClick.
        itemView.findViewById<View>(R.id.task_entry)?.setOnClickListener(this)
        // Dashboard taps open the step record screen, and step-button taps open the walk store web
        // page.
        dashboardView.clickWithInterval { FeetRecordNewActivity.startActivity(mContext) }
        stepButton.clickWithInterval {
            AppRouter.startH5Url(
                mContext,
                WebUrls.walkStorePage
            )
        }
    }

    /**
     * 绑定数据
     */
    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)
        // 监听红包气泡数据
        val activity = if (mContext is ComponentActivity) mContext as ComponentActivity else null
        activity?.let { RedPacketBubbleManager.getInstance().bubbleData.observe(it, this) }
        activity?.let { TaskCenterManager.instance.taskListLiveData.observe(it, taskObserver) }

        // While logged out, the zeroed dashboard is drawn on each bind. Logged-in values come
        // through the bubble and step callbacks instead.
        if (!DeviceParams.isLoggedIn()){
            refreshStepData() // 刷新步数显示
            updateBubbles(null) // 更新气泡
        }
    }

    /**
     * 数据被刷新后的回调
     */
    override fun onBubbleListChanged(stepDataList: List<WalkStep>) {
        // Redraws from StepManager's current values rather than from the passed list.
        refreshStepData() // 刷新步数显示
    }

    /**
     * 气泡被刷新后的回调
     */
    override fun onBubblesLoaded(bubbleList: List<BubbleInfo>) {
        updateSensorTips()
        refreshStepData() // 刷新步数显示
        updateBubbles(bubbleList) // 更新气泡
    }

    /**
     * A step failure only re-evaluates the permission tip; the dashboard keeps its last values.
     */
    override fun onStepFailed() {
        updateSensorTips()
    }

    private fun updateSensorTips() {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q). Below that, the
        // tip keeps whatever state the layout gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        if (!PermissionUtils.hasPermissions(
                mContext,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
        ) {
            // The tip resource holds HTML markup, which is parsed into styled text before display.
            val spanned = Html.fromHtml(mContext.resources.getString(R.string.sensor_permission_tips))

            sensorTipsText.text = spanned

            sensorTipsText.visibility = View.VISIBLE
        } else {
            sensorTipsText.visibility = View.GONE
        }
    }

    private fun updateBubbles(bubbleList: List<BubbleInfo>?) {
    }

    private fun refreshStepData() {
        // 获取当前步数
        if(DeviceParams.isLoggedIn()){
            val todayStep: Int = StepManager.getInstance().stepCount.toInt()
            // 刷新步数显示
            val time = StepManager.getInstance().stepTime
            val calorie = StepManager.getInstance().calorie.toInt()
            val stageList = RewardBubbleManager.getInstance().stageList
            // The goal comes from the last stage, so an empty or null stage list leaves the
            // dashboard and count untouched. Example: stages of 1000, 3000 and 6000 steps give
            // stepTotal 6000, and a count of 4500 is animated against that maximum.
            if (stageList != null && stageList.size > 0) {
                stepTotal = stageList.get(stageList.size - 1).step.toInt()
                dashboardView.setMaxProgress2(stepTotal);
                dashboardView.animateProgress(todayStep,time,calorie);
                stepCountText.text = "${todayStep}"
            }
        }else{
            // Logged out: the count shows 0 and the dashboard is cleared.
            stepCountText.text = "0"
            dashboardView.resetProgress()
        }
        // The step button is reset on every refresh, whether logged in or not.
        stepButton.reset()
    }

    /**
     * 红包气泡
     */
    fun showRedPacket(bubble: RedPacketBubbleBean?) {
    }

    /**
     * Taps that ClickUtil does not accept as valid are dropped. Only task_entry is handled: it
     * reports an entry click with an empty id, then opens the task page or login.
     */
    override fun onClick(v: View){
        if (!ClickUtil.isValidClick()) {
            return
        }
        val id = v.id
        if (id == R.id.task_entry) {
            ActivityLogger.reportEntryClick("")
            AppRouter.openTaskH5OrLogin(itemView.context)
            return
        }

    }

    /**
     * A new callback is made on each call and replaces the one stored here; onDetach() removes
     * it.
     */
    override fun onAttach() {
        // Removing any earlier callback first keeps a single registration, even if onAttach runs
        // twice without onDetach.
        this.stepListener?.let { StepManager.getInstance().removeStepListener(it) }
        this.stepListener = StepCallback(this::onStepChanged)
        StepManager.getInstance().addStepListener(this.stepListener)

    }
    override fun onDetach() {
        // stepListener stays set after removal; the next onAttach removes it again harmlessly
        // before replacing it.
        StepManager.getInstance().removeStepListener(stepListener)
    }

    override fun onVisibilityChanged(show: Boolean) {

    }
    override fun onClear() {
        
    }
    override fun reset() {
        // Only the red-packet observer is removed here. taskObserver stays until its owner's
        // lifecycle is destroyed, which LiveData handles.
        RedPacketBubbleManager.getInstance().bubbleData.removeObserver(this)
    }

    override fun onRelease() {
        // Counterpart of registerListeners: it removes the two manager listeners added during
        // init.
        StepManager.getInstance().removeBubbleListener(this)
        RewardBubbleManager.getInstance().removeStepListener(this)
    }
    override fun onShown() {
        
    }

    override fun onBubbleClickDismiss(view: View) {
        
    }


}
