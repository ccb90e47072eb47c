/*
 * Hosts the step-exchange screen: it binds views, runs decorative animations, and hands data
 * loading and reward actions to StepExchangePresenter, which answers through the ExchangeListener
 * callbacks. Loading starts in initListeners with the exchange data and the step chart.
 * onExchangeLoaded stores the bean through bindData and refreshViews, which decide whether the
 * claim button is disabled, counting down, or breathing and clickable. Later callbacks (bubble
 * rewards, claim results, countdown ticks) either patch the stored StepExchangeBean in place or
 * trigger another load, so stepExchange is the state most handlers share.
 */
package com.soldetec.business.stepexchange;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.nativeh5.view.widget.CommonLoadingView;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.stepexchange.bean.StepBubbleBean;
import com.soldetec.business.stepexchange.bean.StepExchangeBean;
import com.soldetec.business.stepexchange.contract.ExchangeCallbacks;
import com.soldetec.business.stepexchange.presenter.StepExchangePresenter;
import com.soldetec.business.stepexchange.view.StepBubbleView;
import com.soldetec.business.stepexchange.view.StepExcRedPacketAdapter;
import com.soldetec.business.stepexchange.view.StepRecordChartView;
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;
import com.soldetec.business.walk.manager.BubbleRewardService;
import com.soldetec.common.manager.FontManager;
import com.soldetec.common.utils.AnimUtils;
import com.soldetec.common.view.widget.BreatheTextView;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.DurationFormatter;
import com.soldetec.lib.common.util.ScreenUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数兑换能量页面：
 * 1. 负责页面骨架、持有 View引用；
 * 2. 具体业务下沉到 StepExchangePresenter（触发/倒计时/领取等）；
 * 3. 实现 ExchangeCallbacks.ExchangeListener 接口以接收纯数据回调。
 */
public class StepExchangeRewardActivity extends BaseActivity implements View.OnClickListener, ExchangeCallbacks.ExchangeListener {

    /**
     * Set only when the icon drawable really is an AnimationDrawable; stopped in onDestroy.
     */
    private AnimationDrawable iconAnimation;
    private ImageView backButton, rewardIcon, rotatingView;
    private TextView totalStepText, claimedStepText, stepRatioText;
    private BreatheTextView claimButton;
    private CommonLoadingView loadingView;
    /**
     * Latest exchange data, null until the first successful load; replaced by bindData and
     * refreshViews and patched in place by the reward callbacks.
     */
    private StepExchangeBean stepExchange;
    /**
     * The view ids do not follow field order: first is c1, second c3, third c2, fourth c0, and
     * onClick and showBubbles use the same mapping.
     */
    private StepBubbleView bubbleFirst, bubbleSecond, bubbleThird, bubbleFourth;
    private StepRecordChartView stepChartView;
    private LinearLayout chartContainer;
    private RecyclerView redPacketList;

    // 业务下沉（presenter）
    private StepExchangePresenter presenter;

    /**
     * Opens the step exchange; a logged-out user is sent to login instead.
     */
    public static void start(Context context) {
        if (DeviceParams.isLoggedIn()) {
            ActivityUtils.startActivity(context, StepExchangeRewardActivity.class);
        } else {
            LoginActivity.Companion.start(context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initListeners, because the listeners and the first load use
        // the views found here.
        setContentView(R.layout.ag);
        initViews();
        initListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.gf);
        stepRatioText = findViewById(R.id.zs);
        totalStepText = findViewById(R.id.zu);
        claimedStepText = findViewById(R.id.zt);
        claimButton = findViewById(R.id.xc);
        rewardIcon = findViewById(R.id.jx);
        rotatingView = findViewById(R.id.gq);
        bubbleFirst = findViewById(R.id.c1);
        bubbleSecond = findViewById(R.id.c3);
        bubbleThird = findViewById(R.id.c2);
        bubbleFourth = findViewById(R.id.c0);
        loadingView = findViewById(R.id.lj);
        chartContainer = findViewById(R.id.l8);
        stepChartView = findViewById(R.id.ri);
        redPacketList = findViewById(R.id.rv_step_red_packet);
        totalStepText.setTypeface(FontManager.getInstance().getBebasNeue());
        claimedStepText.setTypeface(FontManager.getInstance().getBebasNeue());
        loadingView.setMinLoadingInterval(2000);

        backButton.setOnClickListener(this);
        claimButton.setOnClickListener(this);

        rewardIcon.setImageResource(R.drawable.ff);
        Drawable iconBg = rewardIcon.getDrawable();
        // Any other drawable type leaves iconAnimation null, so onDestroy has nothing to stop.
        if (iconBg instanceof AnimationDrawable) {
            iconAnimation = (AnimationDrawable) iconBg;
            iconAnimation.start();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rotatingView.getLayoutParams();
        // The view becomes a square 1.5 times the screen width, with a negative bottom margin of
        // two thirds of that size; a 1080 px screen gives 1620 px and a margin of -1080, so only a
        // third of its height takes space in the LinearLayout.
        params.height = params.width = (int) (ScreenUtils.getScreenWidth((Context) this) * 1.5);
        params.bottomMargin = -(params.width * 2 / 3);
        rotatingView.setLayoutParams(params);
        AnimUtils.spinRange(rotatingView, 15 * 1000L, 360f, 0f);
    }

    private void initListeners() {
        bubbleFirst.setOnClickListener(this);
        bubbleSecond.setOnClickListener(this);
        bubbleThird.setOnClickListener(this);
        bubbleFourth.setOnClickListener(this);

        // 初始化 presenter
        presenter = new StepExchangePresenter(this);

        // A retry reloads only the exchange data; the chart is not requested again.
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                presenter.loadStepExchange();
            }
        });
        // showLoading comes before the load so that the hideLoading or showError call in the
        // callbacks finds it active; the chart load never touches the loading view.
        loadingView.showLoading();
        presenter.loadStepExchange();
        presenter.loadChart();
    }

    // ExchangeListener 实现（仅负责 UI 更新）
    @Override
    public void onExchangeLoaded(StepExchangeBean bean) {
        // bindData ignores a null bean, but the loading view is still hidden.
        bindData(bean);
        loadingView.hideLoading();
    }

    @Override
    public void onExchangeLoadFailed() {
        loadingView.showError();
    }

    @Override
    public void onBubbleRewardClaimed(String award, String rewardType) {
        // 非能量奖励时，把获得的步数累加到总步数
        if (!"coin".equals(rewardType)) {
            // Expects stepExchange to be bound by an earlier load. award carries the step amount
            // as text.
            int newTotalStep = stepExchange.getTotal_step() + StringUtils.toInt(award);
            // The new total is shown right away and then confirmed by a reload; a total of 8000
            // with award "500" shows 8500.
            stepExchange.setTotal_step(newTotalStep);
            totalStepText.setText(newTotalStep + "");
            presenter.loadStepExchange();
        }
    }

    @Override
    public void onRewardResult(BubbleCoinRewardResult result, boolean exceedsSingleMax) {
        // The bubble reward service is refreshed on both branches.
        BubbleRewardService.getInstance().refresh();
        // Over the single maximum, a dialog with the single maximum step is shown if data is
        // bound, and fresh data is always reloaded.
        if (exceedsSingleMax) {
            if (stepExchange != null) {
                presenter.showTitleDialog(this, stepExchange.getSingle_max_step());
            }
            presenter.loadStepExchange();
        } else {
            if (stepExchange != null) {
                // A claim within the single maximum clears the pending coins and moves the pending
                // steps into claimed locally without a reload. For example, 3000 claimed plus 2000
                // waiting shows 5000.
                stepExchange.setWait_claim_coin(0);
                int claimedStep = stepExchange.getClaimed_step() + stepExchange.getWait_claim_step();
                stepExchange.setClaimed_step(claimedStep);
                // Because wait_claim_coin is now 0, refreshViews ends in either the
                // reached-maximum text or the below-5 text, never in a countdown.
                refreshViews(stepExchange);
            }
        }
    }

    @Override
    public void onStepChartLoaded(List<StepChartBean> list) {
        // A null or empty list leaves the chart container's visibility unchanged.
        if (list != null && !list.isEmpty()) {
            List<StepChartBean> chartData = new ArrayList<>();
            // Only the last seven entries are kept; with 10 entries, indexes 3 to 9 are copied
            // into a new list rather than kept as a subList view.
            if (list.size() >= 7) {
                chartData.addAll(list.subList(list.size() - 7, list.size()));
            } else {
                chartData.addAll(list);
            }
            chartContainer.setVisibility(View.VISIBLE);
            // post defers setStepData to a later message on the UI thread, after the visibility
            // change above is processed.
            stepChartView.post(new Runnable() {
                @Override
                public void run() {
                    stepChartView.setStepData(chartData);
                }
            });
        }
    }

    @Override
    public void onStepChartLoadFailed() {
        chartContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Ids map to bubbles as laid out in initViews, so c2 goes to bubbleThird and c3 to
        // bubbleSecond.
        if (viewId == R.id.gf) {
            finish();
        } else if (viewId == R.id.c1) {
            presenter.onBubbleClick(this, bubbleFirst);
        } else if (viewId == R.id.c2) {
            presenter.onBubbleClick(this, bubbleThird);
        } else if (viewId == R.id.c3) {
            presenter.onBubbleClick(this, bubbleSecond);
        } else if (viewId == R.id.c0) {
            presenter.onBubbleClick(this, bubbleFourth);
        } else if (viewId == R.id.xc) {
            // Passes the current bean, which is null if no load has succeeded yet.
            presenter.onExchangeClick(this, stepExchange);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iconAnimation != null) {
            iconAnimation.stop();
        }
    }

    /**
     * bindData rebuilds the bubbles and the red-packet adapter and then refreshes texts, while the
     * local patches call refreshViews alone, leaving bubbles and list untouched.
     */
    private void bindData(StepExchangeBean exchangeBean) {
        if (exchangeBean != null) {
            this.stepExchange = exchangeBean;
            showBubbles(stepExchange.getBubble_infos());
            redPacketList.setAdapter(new StepExcRedPacketAdapter(this, stepExchange.getRed_packet_list()));
            refreshViews(stepExchange);
        }
    }

    private void refreshViews(StepExchangeBean exchangeBean) {
        if (exchangeBean != null) {
            this.stepExchange = exchangeBean;
            totalStepText.setText(stepExchange.getTotal_step() + "");
            claimedStepText.setText(stepExchange.getClaimed_step() + "");
            // The button starts unclickable on every refresh; only the ready branch below enables
            // it again.
            claimButton.setClickable(false);

            int maxStep = exchangeBean.getMax_step();
            int claimedCount = exchangeBean.getClaimed_step();
            stepRatioText.setText(String.format(getString(R.string.ks), maxStep, exchangeBean.getRatio()));

            // Order of checks: claimed at or above the maximum shows R.string.kt; otherwise fewer
            // than 5 waiting coins shows R.string.kr; otherwise a positive countdown starts the
            // presenter timer; otherwise the button is enabled and breathing. With max 10000,
            // claimed 4000, 12 waiting and countdown 0, it reads 可兑换12能量.
            if (claimedCount >= maxStep) {
                claimButton.setText(getString(R.string.kt));
                claimButton.stopBreathing();
            } else {
                int waitClaim = exchangeBean.getWait_claim_coin();
                // 小于5能量
                if (waitClaim < 5) {
                    claimButton.setText(getString(R.string.kr));
                    claimButton.stopBreathing();
                } else {
                    int cd = exchangeBean.getCount_down();
                    if (cd > 0) {
                        presenter.startCountDown(cd);
                        claimButton.stopBreathing();
                    } else {
                        claimButton.setClickable(true);
                        claimButton.setText(String.format("可兑换%d能量", waitClaim));
                        claimButton.breathe();
                    }
                }
            }
        }
    }

    @Override
    public void onCountDownTick(int countdownSeconds) {
        // Positive ticks show the formatted remaining time; zero reloads the data, which runs
        // refreshViews again; negative values are ignored.
        if (countdownSeconds > 0) {
            claimButton.setText(String.format("%s后可兑换", DurationFormatter.format(countdownSeconds)));
        } else if (countdownSeconds == 0) {
            presenter.loadStepExchange();
        }
    }

    // 气泡绑定（仅UI）
    private void showBubbles(List<StepBubbleBean> bubbleList) {
        // While the verify-code switch is on, all four bubbles are hidden and the list is ignored.
        if (VerifyCodeSwitch.INSTANCE.isEnabled()) {
            bubbleFirst.setVisibility(View.GONE); // 一档
            bubbleSecond.setVisibility(View.GONE);// 二档
            bubbleThird.setVisibility(View.GONE);//三档
            bubbleFourth.setVisibility(View.GONE);//四档
            return;
        }
        // Up to four entries are bound in list order, and extra entries are ignored; for a null or
        // empty list, or any slot beyond the list size, the bubbles keep their earlier state.
        if (bubbleList != null && !bubbleList.isEmpty()) {
            for (int i = 0; i < bubbleList.size(); i++) {
                switch (i) {
                    case 0:
                        bubbleFirst.bindBubble(bubbleList.get(i));
                        break;
                    case 1:
                        bubbleSecond.bindBubble(bubbleList.get(i));
                        break;
                    case 2:
                        bubbleThird.bindBubble(bubbleList.get(i));
                        break;
                    case 3:
                        bubbleFourth.bindBubble(bubbleList.get(i));
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
