package com.soldetec.business.stepexchange.contract;

import com.soldetec.business.stepexchange.bean.StepExchangeBean;
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;

import java.util.List;

/**
 * Callback set for the step-exchange screen, covering loading of exchange info and chart data,
 * reward and bubble-claim results, load failures and countdown ticks.
 */
public class ExchangeCallbacks {
    public interface ExchangeListener {
        void onExchangeLoaded(StepExchangeBean stepCoinInfoBean);

        void onStepChartLoaded(List<StepChartBean> stepChartBeans);

        void onRewardResult(BubbleCoinRewardResult result, boolean exceedsSingleMax);

        void onBubbleRewardClaimed(String award,String rewardType);

        /**
         * Called on each countdown tick with the whole seconds left.
         */
        void onCountDownTick(int secondsLeft);

        void onExchangeLoadFailed();

        void onStepChartLoadFailed();
    }

}
