/*
 * Holds countdown values for three automatic reward claims in static fields shared by the whole
 * process, and looks one up by type constant.
 */
package com.soldetec.business.main.bean;

import java.io.Serializable;

/**
 * 自动领取倒计时配置信息
 */
public class AutoReceiveCountDownConfig implements Serializable {

    //计时奖励自动领取倒计时
    public static int timeAwardAutoCountdown;
    //提现红包自动领取倒计时
    public static int withdrawRedbagAutoCountdown;
    //幸运泡泡翻倍领取倒计时
    public static int luckBubbleDoubleAutoCountdown;

    public static final int TYPE_TIME_AWARD = 1;
    public static final int TYPE_WITHDRAW_REDBAG = 2;
    public static final int TYPE_LUCKBUBBLE_DOUBLE = 3;

    /**
     * Types 1, 2 and 3 return the matching static field; any other type, such as 0 or 4, returns
     * 0, as does a field never assigned. Static fields are not part of serialized state.
     */
    public static int getCountDownTime(int type) {
        int defaultTime;
        switch (type) {
            default:
                defaultTime = 0;
                break;
            case TYPE_TIME_AWARD:
                defaultTime = timeAwardAutoCountdown;
                break;
            case TYPE_WITHDRAW_REDBAG:
                defaultTime = withdrawRedbagAutoCountdown;
                break;
            case TYPE_LUCKBUBBLE_DOUBLE:
                defaultTime = luckBubbleDoubleAutoCountdown;
                break;
        }
        return defaultTime;
    }
}
