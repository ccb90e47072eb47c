package com.soldetec.business.stepexchange.contract;

import com.soldetec.business.stepexchange.bean.StepExchangeBean;
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;
import com.soldetec.business.walk.bean.BubbleCoinRewardResult;

import java.util.List;

/**
 * Callback set for the step-exchange screen, covering loading of exchange info and chart data,
 * reward and exchange results, failures and the loading indicator.
 */
public class ExchangeCallbacks {
    public interface ExchangeListener {
        void onExchangeLoaded(StepExchangeBean stepCoinInfoBean);

        void onStepChartLoaded(List<StepChartBean> stepChartBeans);

        void onRewardResult(BubbleCoinRewardResult result, boolean allRewardType);

        void onExchangeSuccess(String couponId,String price);

        /**
         * The int passed here is named step by the interface and is not otherwise described.
         */
        void onFailure(int step);

        void onShowLoading();

        void onHideLoading();
    }

}
