/*
 * Shows walking step stages in a horizontally snapping carousel, together with a stage progress
 * view and a red-packet button that acts on whichever stage has settled under the snap point. A
 * cached stage list from RewardBubbleManager fills the progress view at once. requestStageList
 * then refreshes the data, and applyStepList loads it into both the adapter and the progress view.
 * Button callbacks claim a stage reward either directly or after a reward video. Each successful
 * claim returns a fresh list that is applied again, and event 22 is posted. selectedStep is shared
 * by the scroll listener and applyStepList.
 */
package com.soldetec.business.walk

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ad.adlib.bean.AdResultInfo
import com.ad.adlib.factory.NativeAdFactory
import com.ad.adlib.view.renderview.CommonBottomAdMaterialView
import com.bubu.qingsong.R
import com.soldetec.business.app.base.BaseActivity
import com.soldetec.business.app.core.EventNotifier
import com.soldetec.business.app.device.DeviceParams
import com.soldetec.business.http.HttpCallback
import com.soldetec.business.login.view.activity.LoginActivity
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch
import com.soldetec.business.push.report.ActivityLogger
import com.soldetec.business.common.toast.ToastUtils
import com.soldetec.business.walk.bean.BubbleCoinRewardResult
import com.soldetec.business.walk.manager.BubbleRewardService
import com.soldetec.business.walk.manager.RewardBubbleManager
import com.soldetec.business.walk.view.adapter.StepStageAdapter
import com.soldetec.business.walk.view.bean.WalkStep
import com.soldetec.business.walk.view.widget.StepRewardRedPacket
import com.soldetec.business.walk.view.widget.StepStageProgressView
import com.soldetec.common.view.galleryrecyclerview.GalleryLayoutManager
import com.soldetec.common.view.galleryrecyclerview.GalleryRecyclerView
import com.soldetec.lib.common.util.ActivityUtils

class StepRewardActivity : BaseActivity(), StepRewardRedPacket.StepRewardClickCallback {
  companion object {
    /**
     * Opens the stage rewards; a logged-out user is sent to login instead.
     */
    @JvmStatic
    fun start(context: Context?) {
      if (DeviceParams.isLoggedIn()) {
        ActivityUtils.startActivity(context, StepRewardActivity::class.java)
      } else {
        LoginActivity.start(context)
      }
    }
  }

  /**
   * The same adapter instance backs the scroll listener's bounds check and the list replacement in
   * applyStepList.
   */
  private val stageAdapter by lazy { StepStageAdapter() }

  /**
   * Stays null until the first idle scroll settles on a stage, so applyStepList only re-syncs the
   * button once the user has selected something.
   */
  private var selectedStep: WalkStep? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ah)
    initView()
    initData()
  }

  private fun initView() {
    findViewById<ImageView>(com.soldetec.wanduoduo.R.id.img_back).setOnClickListener { finish() }
    findViewById<StepRewardRedPacket>(com.soldetec.wanduoduo.R.id.iv_btn).setOnStepRewardClickCallback(this)

    // The snap helper centres one item per fling. The layout manager is kept as a local so the
    // listener can read currentPosition from it.
    val snapHelper = PagerSnapHelper()
    val galleryLayoutManager = GalleryLayoutManager(this, RecyclerView.HORIZONTAL, false)
    snapHelper.attachToRecyclerView(findViewById<GalleryRecyclerView>(com.soldetec.wanduoduo.R.id.recyclerView))
    findViewById<GalleryRecyclerView>(com.soldetec.wanduoduo.R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView2: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView2, newState)
        // Runs only when scrolling stops and children exist, so the button updates once per settle
        // rather than on every frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView2.childCount > 0) {
          val snapView = snapHelper.findSnapView(recyclerView2.layoutManager)
          if (snapView != null) {
            val position = galleryLayoutManager.currentPosition
            // With an empty adapter the size is 0, so every position is rejected and the button
            // keeps its old data.
            if (position >= 0 && position < stageAdapter.data.size) {
              val bean = stageAdapter.getItem(position)
              selectedStep = bean
              findViewById<StepRewardRedPacket>(com.soldetec.wanduoduo.R.id.iv_btn).setData(bean)
            }
          }
        }
      }
    })
    findViewById<GalleryRecyclerView>(com.soldetec.wanduoduo.R.id.recyclerView).setLayoutManager(galleryLayoutManager)
    findViewById<GalleryRecyclerView>(com.soldetec.wanduoduo.R.id.recyclerView).setAdapter(stageAdapter)
    ActivityLogger.reportEntryShow("")
  }

  private fun initData() {
    loadBottomAd()

    // The cached list is shown only in the progress view. The carousel stays empty until
    // applyStepList runs.
    val stageList = RewardBubbleManager.getInstance().getStageList()
    if (null != stageList && stageList.size > 0) {
      findViewById<StepStageProgressView>(com.soldetec.wanduoduo.R.id.step_stage_progress).setData(stageList)
    }
    RewardBubbleManager.getInstance()
        .requestStageList(object : HttpCallback {
          override fun onSuccess(s: String?) {
            // The response string s is not used. The list is read back from the manager instead.
            val stepList = RewardBubbleManager.getInstance().getStageList()
            applyStepList(stepList)
            // Counts stages whose got value is positive. For got values 1,1,0,0,0, canCount is 2,
            // so the carousel scrolls to index 2, the third stage.
            var canCount = 0
            for (walkStep in stepList) {
              if (walkStep.getGot() > 0) {
                canCount++
              }
            }
            // Posting defers the scroll to a later message, after the adapter change made just
            // above.
            findViewById<GalleryRecyclerView>(com.soldetec.wanduoduo.R.id.recyclerView).post(java.lang.Runnable {
              findViewById<GalleryRecyclerView>(com.soldetec.wanduoduo.R.id.recyclerView).smoothScrollToPosition(
                canCount
              )
            })
          }

          // On failure the cached progress data stays on screen and the carousel is left
          // unchanged.
          override fun onFailure(s: String?) {
          }

        })
  }

  private fun applyStepList(stepList: List<WalkStep>?) {
    // Lists shorter than five are ignored entirely: the adapter, the progress view and the
    // selection all stay as they were.
    if (null == stepList || stepList.size < 5) {
      return
    }
    findViewById<StepStageProgressView>(com.soldetec.wanduoduo.R.id.step_stage_progress).setData(stepList)
    // Clears and refills the adapter's own data list, then redraws every item.
    stageAdapter.data.clear()
    stageAdapter.addData(stepList)
    stageAdapter.notifyDataSetChanged()

    // Keep the selected stage in sync with the refreshed list
    val current = selectedStep ?: return
    // Matches on the stage's index field, not on its position in the list.
    val matched = stepList.filter { it.index == current.index }[0]
    selectedStep = matched
    findViewById<StepRewardRedPacket>(com.soldetec.wanduoduo.R.id.iv_btn).setData(matched)
  }

  /**
   * Claims the stage reward using the ad result from the reward video. On success it refreshes the
   * screen the same way onPrimaryClick does.
   */
  private fun exchangeWithAd(stepData: WalkStep, result: AdResultInfo<*>) {
    RewardBubbleManager.getInstance().claimAdReward(
        this,
        stepData.getIndex(),
        result,
        object : BubbleRewardService.BubbleRewardCallback {
          override fun success(rewardResult: BubbleCoinRewardResult) {
            applyStepList(rewardResult.getStepList())
            // The same event 22 is posted after every successful claim, whether direct or through
            // an ad.
            EventNotifier.getInstance().postEvent(22)
          }
        }
    )
  }

  /**
   * Claims the reward for the stage without an ad. The extra argument is not used.
   */
  override fun onPrimaryClick(stepData: WalkStep, extra: String?) {
    RewardBubbleManager.getInstance().claimStepReward(
        this,
        stepData.getIndex(),
        object : BubbleRewardService.BubbleRewardCallback {
          override fun success(rewardResult: BubbleCoinRewardResult) {
            applyStepList(rewardResult.getStepList())
            EventNotifier.getInstance().postEvent(22)
          }
        }
    )
  }

  override fun onSecondaryClick(stepData: WalkStep, extra: String?) {
    // The ad reward is claimed only when watchStageRewardVideo invokes this block with an
    // AdResultInfo.
    RewardBubbleManager.getInstance().watchStageRewardVideo(this) {
      exchangeWithAd(stepData, it)
    }
  }

  /**
   * Both of these callbacks only show a fixed toast and send no request.
   */
  override fun onTertiaryClick() {
    ToastUtils.showToast("已领取")
  }

  override fun onQuaternaryClick() {
    ToastUtils.showToast("暂未解锁")
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
  }

  private fun loadBottomAd() {
    // While VerifyCodeSwitch.isEnabled is true, no bottom ad is requested and the material view
    // stays as laid out.
    if (VerifyCodeSwitch.isEnabled) {
      return
    }

    NativeAdFactory.loadBigNormalAdWithCallback(
        this, "", findViewById<CommonBottomAdMaterialView>(com.soldetec.wanduoduo.R.id.adv_material_view)
    )
  }

  override fun enableBaseFeature(): Boolean {
    return false
  }
}
