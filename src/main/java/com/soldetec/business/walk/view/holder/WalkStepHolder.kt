/*
 * Drives the home-screen step module: it shows today's step count, up to three reward bubbles, a
 * red-packet bubble, the saved-money amount and several entry icons. The constructor finds the
 * views and registers the holder with StepManager and RewardBubbleManager, whose callbacks refresh
 * the step text, the sensor tip and the bubbles. bind() attaches LiveData observers for sign
 * status, the red-packet bubble and the balance, and fills placeholders for logged-out users.
 * onAttach/onDetach add and remove the live step listener, reset() drops the red-packet observer,
 * and onRelease() undoes the manager registrations made at construction.
 */
package com.soldetec.business.walk.view.holder

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import com.bubu.qingsong.R
import com.pelraria.svgaplayer.SVGAImageView
import com.pelraria.svgaplayer.util.SvgaLoader
import com.service.chat.ui.widget.dialog.CustomServiceDialog
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.cash.RechargeManager
import com.soldetec.business.common.balance.BalanceManager
import com.soldetec.business.common.globalprefs.GlobalPrefs
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.WalkBaseHolder
import com.soldetec.business.permission.PermissionUtils
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.task.cashpacket.HomeVideoCashTaskManager
import com.soldetec.business.task.sign.SignManager
import com.soldetec.business.util.ResourceUtils
import com.soldetec.business.stepexchange.StepExchangeRewardActivity
import com.soldetec.business.userrecord.stepchart.FeetRecordNewActivity
import com.soldetec.business.walk.StepRewardActivity
import com.soldetec.business.walk.callback.BubbleDataListener
import com.soldetec.business.walk.callback.StepCallback
import com.soldetec.business.walk.manager.RedPacketBubbleManager
import com.soldetec.business.walk.manager.RewardBubbleManager
import com.soldetec.business.walk.manager.StepManager
import com.soldetec.business.walk.view.BubbleView
import com.soldetec.business.walk.view.RedPacketBubbleView
import com.soldetec.business.walk.view.bean.BubbleInfo
import com.soldetec.business.walk.view.bean.RedPacketBubbleBean
import com.soldetec.business.walk.view.bean.WalkStep
import com.soldetec.business.widget.WidgetE
import com.soldetec.business.widget.WidgetManager
import com.soldetec.common.manager.FontManager
import com.soldetec.common.utils.AppRouter
import com.soldetec.common.utils.throttleClick
import com.soldetec.common.view.widget.BreatheTextView
import com.soldetec.common.view.widget.BubbleLayout
import com.soldetec.common.view.widget.dialog.DialogBuilder
import com.soldetec.lib.common.util.ClickUtil
import com.soldetec.lib.common.image.ImageLoader

/**
 * 首页 - 步数模块。
 */
class WalkStepHolder private constructor(itemView: View) : WalkBaseHolder(itemView), View.OnClickListener, Observer<RedPacketBubbleBean>, BubbleDataListener, StepManager.StepBubbleListener, BubbleLayout.BubbleDismissListener {

    /**
     * The nullable icons are only touched through safe calls or handed straight to loaders, so a
     * missing view does not stop the holder from binding.
     */
    private var handAnimView: SVGAImageView?
    private var packetIcon: ImageView?
    private val redPacketBubble: RedPacketBubbleView
    /**
     * When logged in, this view receives bubbles of type 3 from dispatchBubbles.
     */
    private val bubbleOne: BubbleView
    /**
     * When logged in, this view receives bubbles of type 2.
     */
    private val bubbleTwo: BubbleView
    /**
     * Receives type 1 bubbles only while RedPacketBubbleManager has no bubble, and is hidden
     * whenever the red-packet bubble is shown in its place.
     */
    private val bubbleThree: BubbleView
    private val customServiceIcon: ImageView
    private var cashPacketIcon: ImageView?
    private val stepButton: BreatheTextView
    /**
     * Shows the second element of the latest balance pair.
     */
    private val moneyText: TextView
    private val stepText: TextView
    /**
     * Only changed on API 29 and above, depending on the activity-recognition permission.
     */
    private val sensorTipsText: TextView
    private var cashIcon: ImageView?
    private var signIcon: ImageView?
    private var bottomIcon: ImageView?
    private var stepCallback: StepCallback? = null
    /**
     * Held so that a repeated bind can remove the previous balance observer before adding a new
     * one, instead of stacking observers on the same LiveData.
     */
    private var balanceObserver: Observer<Pair<*, *>>? = null
    /**
     * Last step count delivered by the step callback, written only while logged in.
     */
    private var stepCount = 0
    /**
     * Step value of the last entry in the reward stage list, taken on each successful
     * updateStepCount.
     */
    private var lastStepValue = 0

    /**
     * Every view must be assigned before registerListeners runs, because the listeners capture
     * them; the two entry-show reports fire once per constructed holder.
     */
    init {
        handAnimView = itemView.findViewById(R.id.rr)
        packetIcon = itemView.findViewById(R.id.gj)
        redPacketBubble = itemView.findViewById(R.id.oc)
        bubbleOne = itemView.findViewById(R.id.ll)
        bubbleTwo = itemView.findViewById(R.id.ln)
        bubbleThree = itemView.findViewById(R.id.lm)
        customServiceIcon = itemView.findViewById(R.id.i8)
        cashPacketIcon = itemView.findViewById(R.id.h2)
        stepButton = itemView.findViewById(R.id.bz)
        moneyText = itemView.findViewById(R.id.wi)
        stepText = itemView.findViewById(R.id.xx)
        sensorTipsText = itemView.findViewById(R.id.zq)
        cashIcon = itemView.findViewById(R.id.io)
        signIcon = itemView.findViewById(R.id.je)
        bottomIcon = itemView.findViewById(R.id.j3)
        stepText.typeface = FontManager.getInstance().getBebasNeue()
        stepButton.breathe()
        registerListeners()
        ActivityLogger.reportEntryShow("1000003")
        ActivityLogger.reportEntryShow("1000004")
    }

    /**
     * Registers this holder with StepManager and RewardBubbleManager, and only onRelease removes
     * it. Several handlers cast mContext to Activity or BaseActivity, so the holder expects an
     * activity context.
     */
    private fun registerListeners() {
        StepManager.getInstance().addBubbleListener(this)
        RewardBubbleManager.getInstance().addStepListener(this)
        bubbleOne.setOnBubbleClickDismissListener(this)
        bubbleTwo.setOnBubbleClickDismissListener(this)
        bubbleThree.setOnBubbleClickDismissListener(this)
        redPacketBubble.setOnBubbleClickListener(RedPacketClickListener())
        // The hand animation and the step button report the same click id and open the same packet
        // flow through HomeVideoCashTaskManager.
        handAnimView?.setOnClickListener { view -> onHandPacketClick(view) }
        stepButton.setOnClickListener { view -> onStepButtonClick(view) }
        cashIcon?.let { it.throttleClick {
            RechargeManager.showRedPacketEntryDialog(mContext as Activity)
        } }
        cashPacketIcon?.let { it.throttleClick {
            ActivityLogger.reportPageClick("1000003")
            HomeVideoCashTaskManager.instance.onPacketClicked(mContext as Activity)
        } }
        sensorTipsText.setOnClickListener { view -> onSensorTipsClick(view) }
        signIcon?.let { it.throttleClick {
            (mContext as BaseActivity).hideLoading()
            SignManager.showSignDialog(mContext as BaseActivity, false)
        } }
        customServiceIcon.setOnClickListener { onCustomServiceClick(it) }
        // This view shares the holder's onClick, which checks the id itself.
        itemView.findViewById<View>(R.id.kn)?.setOnClickListener(this)
        // The stage red packets and the step exchange have no other way in.
        packetIcon?.throttleClick { StepRewardActivity.start(mContext) }
        bottomIcon?.throttleClick { StepExchangeRewardActivity.start(mContext) }
        stepText.throttleClick { FeetRecordNewActivity.startActivity(mContext) }
    }

    /**
     * Same action as onStepButtonClick; the view argument is not read.
     */
    private fun onHandPacketClick(view: View?) {
        ActivityLogger.reportPageClick("1000004")
        HomeVideoCashTaskManager.instance.onPacketClicked(mContext as Activity)
    }

    private fun onStepButtonClick(view: View?) {
        ActivityLogger.reportPageClick("1000004")
        HomeVideoCashTaskManager.instance.onPacketClicked(mContext as Activity)
    }

    /**
     * Confirming opens the app settings with request code 100; cancelling only closes the dialog.
     */
    private fun onSensorTipsClick(view: View?) {
        val dialogBuilder = DialogBuilder(mContext)
        dialogBuilder.setIcon(R.drawable.mm)
            .setTitle("身体运动")
            .setMessage(ResourceUtils.getString(R.string.f3))
            .setButtonText(ResourceUtils.getString(R.string.f2))
            .setActionListener(object : DialogBuilder.DialogActionListener {
                override fun onConfirm() {
                    PermissionUtils.openAppSettings(mContext as Activity, 100)
                }

                override fun onCancel() {
                }
            })
        dialogBuilder.show()
    }

    private fun onCustomServiceClick(view: View) {
        CustomServiceDialog(mContext).show()
    }

    /**
     * removeObservers(owner) drops every observer of signStatus tied to this activity, not only
     * this holder's, before one new observer is added.
     */
    override fun bind(context: Context, bean: WalkModuleBean) {
        super.bind(context, bean)
        SignManager.signStatus.removeObservers(context as BaseActivity)
        SignManager.signStatus.observe(context, Observer { show: Boolean? -> this.updateSignIconVisibility(show) })
        (mContext as? ComponentActivity)?.let {
            RedPacketBubbleManager.getInstance().bubbleData.observe(it, this)
            balanceObserver?.let { old -> BalanceManager.getInstance().balanceLiveData.removeObserver(old) }
            val observer = Observer { pair: Pair<*, *> -> onSaveMoneyChanged(context, pair) }
            balanceObserver = observer
            BalanceManager.getInstance().balanceLiveData.observe(it, observer)
        }
        // The packet image and the hand SVGA animation are reloaded on every bind.
        ImageLoader.display(mContext, packetIcon, R.drawable.ir)
        SvgaLoader.load(handAnimView, "home_hand_pakcet.svga")
        // Logged-out users get "0" steps and placeholder bubbles at once; logged-in users wait for
        // onBubblesLoaded.
        if (!DeviceParams.isLoggedIn()) {
            updateStepCount()
            updateBubbles(null)
        }
    }

    /**
     * A null or false value hides the sign icon; only true shows it.
     */
    private fun updateSignIconVisibility(show: Boolean?) {
        signIcon?.visibility = if (show == true) View.VISIBLE else View.GONE
    }

    /**
     * The displayed text and the string stored under key_save_money are both
     * pair.second.toString(); for a pair whose second value is 12.5, both become "12.5". The step
     * widget is refreshed afterwards.
     */
    private fun onSaveMoneyChanged(context: Context, pair: Pair<*, *>) {
        moneyText.text = pair.second.toString()
        GlobalPrefs.putString("key_save_money", pair.second.toString())
        WidgetManager.showWidget(context, WidgetE.STEP_THREE.getWidgetType())
    }

    /**
     * A change in the stage list only refreshes the step text.
     */
    override fun onBubbleListChanged(stepDataList: List<WalkStep>) {
        updateStepCount()
    }

    /**
     * The sensor tip and the step text are updated before the bubbles are dispatched.
     */
    override fun onBubblesLoaded(bubbleList: List<BubbleInfo>) {
        updateSensorTips()
        updateStepCount()
        updateBubbles(bubbleList)
    }

    override fun onStepFailed() {
        updateSensorTips()
    }

    /**
     * Visibility depends on RedPacketBubbleManager.hasBubble(), not on the argument. When a bubble
     * exists, bubbleThree is hidden and the manager fills redPacketBubble.
     */
    fun updateRedPacketBubble(redPacketBubbleBean: RedPacketBubbleBean?) {
        if (RedPacketBubbleManager.getInstance().hasBubble()) {
            bubbleThree.visibility = View.GONE
            RedPacketBubbleManager.getInstance().showBubble(redPacketBubble)
        } else {
            redPacketBubble.visibility = View.GONE
        }
    }

    /**
     * Below API 29 the tip keeps its current visibility. With the permission granted it becomes
     * INVISIBLE, which keeps its layout space, rather than GONE.
     */
    private fun updateSensorTips() {
        if (Build.VERSION.SDK_INT < 29) {
            return
        }
        if (!PermissionUtils.hasPermissions(mContext, "android.permission.ACTIVITY_RECOGNITION")) {
            val htmlText: Spanned = Html.fromHtml(mContext.resources.getString(R.string.h4))
            sensorTipsText.text = htmlText
            sensorTipsText.visibility = View.VISIBLE
        } else {
            sensorTipsText.visibility = View.INVISIBLE
        }
    }

    /**
     * When logged in and the stage list is null or empty, the method returns without touching the
     * text. With stages at 1000, 3000 and 5000 steps, lastStepValue becomes 5000 and the text
     * shows StepManager's count.
     */
    private fun updateStepCount() {
        if (DeviceParams.isLoggedIn()) {
            val walkData = StepManager.getInstance().getStepCount()
            val walkTime = StepManager.getInstance().getStepTime()
            val walkCalories = StepManager.getInstance().getCalorie()
            val walkStageList = RewardBubbleManager.getInstance().getStageList()
            if (walkStageList == null || walkStageList.size <= 0) {
                return
            }
            lastStepValue = walkStageList.get(walkStageList.size - 1).getStep()
            stepText.text = walkData.toString()
        } else {
            stepText.text = "0"
        }
    }

    /**
     * The verify-code switch hides all four bubbles. Logged-in users get the three reward bubbles
     * hidden and then refilled from the list. Logged-out users get one 50-coin BubbleInfo shared
     * by all three views, with the red-packet bubble hidden.
     */
    private fun updateBubbles(list: List<BubbleInfo>?) {
        if (VerifyCodeSwitch.isEnabled) {
            bubbleOne.visibility = View.GONE
            bubbleTwo.visibility = View.GONE
            bubbleThree.visibility = View.GONE
            redPacketBubble.visibility = View.GONE
        } else if (DeviceParams.isLoggedIn()) {
            bubbleOne.visibility = View.GONE
            bubbleTwo.visibility = View.GONE
            bubbleThree.visibility = View.GONE
            dispatchBubbles(list)
        } else {
            redPacketBubble.visibility = View.GONE
            BubbleInfo().apply {
                setShown(true)
                setCoin(50)
                bubbleOne.setDataCheckToShow(this)
                bubbleTwo.setDataCheckToShow(this)
                bubbleThree.setDataCheckToShow(this)
            }
        }
    }

    /**
     * A null list does nothing, and any type other than 1, 2 or 3 is ignored. Type 1 goes to
     * bubbleThree only while no red-packet bubble exists.
     */
    private fun dispatchBubbles(list: List<BubbleInfo>?) {
        list?.forEach { bubbleInfo ->
            when (bubbleInfo.getType()) {
                1 -> {
                    if (!RedPacketBubbleManager.getInstance().hasBubble()) {
                        bubbleThree.setDataCheckToShow(bubbleInfo)
                    }
                }
                2 -> bubbleTwo.setDataCheckToShow(bubbleInfo)
                3 -> bubbleOne.setDataCheckToShow(bubbleInfo)
            }
        }
    }

    /**
     * Both the click-throttle check and the kn id must pass before the task page or login opens.
     */
    override fun onClick(v: View) {
        if (ClickUtil.isValidClick() && v.id == R.id.kn) {
            ActivityLogger.reportEntryClick("")
            AppRouter.openTaskH5OrLogin(itemView.context)
        }
    }

    override fun onAttach() {
        // The callback is kept in a field so onDetach removes the same instance that was added
        // here.
        stepCallback?.let { StepManager.getInstance().removeStepListener(it) }
        // Removing any earlier callback first means a repeated onAttach still leaves one listener
        // registered.
        stepCallback = StepCallback { text, steps -> onStepCountChanged(text, steps) }
        StepManager.getInstance().addStepListener(stepCallback!!)
    }

    /**
     * The text argument is ignored. While logged out, updates are dropped so the "0" set in bind
     * stays.
     */
    private fun onStepCountChanged(text: String?, steps: Int) {
        if (DeviceParams.isLoggedIn()) {
            stepText.text = steps.toString()
            stepCount = steps
        }
    }

    /**
     * The field keeps the same instance afterwards, so the removal at the start of the next
     * onAttach has no effect.
     */
    override fun onDetach() {
        StepManager.getInstance().removeStepListener(stepCallback)
    }

    /**
     * Only the red-packet observer is removed here; the balance and sign observers remain until
     * the next bind replaces them.
     */
    override fun reset() {
        RedPacketBubbleManager.getInstance().bubbleData.removeObserver(this)
    }

    override fun onClear() {
    }

    override fun onBubbleClickDismiss(view: View) {
        // no-op
    }

    override fun onShown() {
        redPacketBubble.onShown()
    }

    /**
     * redPacketBubble.onHidden() is called for either value of visible.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        redPacketBubble.onHidden()
    }

    /**
     * Undoes the two manager registrations made in registerListeners.
     */
    override fun onRelease() {
        StepManager.getInstance().removeBubbleListener(this)
        RewardBubbleManager.getInstance().removeStepListener(this)
    }

    /**
     * Called by RedPacketBubbleManager's bubbleData LiveData, which is observed in bind.
     */
    override fun onChanged(value: RedPacketBubbleBean?) {
        updateRedPacketBubble(value)
    }

    /**
     * The body is empty, so clicks on the red-packet bubble do nothing in this holder.
     */
    private class RedPacketClickListener : RedPacketBubbleView.OnBubbleClickListener {
        override fun onBubbleClick(view: View?) {
        }
    }

    companion object {
        /**
         * The view is inflated without attaching to parent; the private constructor makes this the
         * only way to build the holder.
         */
        fun create(inflater: LayoutInflater, parent: ViewGroup?): WalkStepHolder {
            val view = inflater.inflate(R.layout.h6, parent, false)
            return WalkStepHolder(view)
        }
    }
}
