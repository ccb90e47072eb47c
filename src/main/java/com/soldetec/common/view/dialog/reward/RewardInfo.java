/*
 * Serializable value object that carries one coin reward popup's data. The type field takes one of
 * the TYPE_ codes and actType one of the ACT_TYPE_ codes. The remaining fields hold amounts,
 * flags, texts and image references. Being Serializable, an instance can be passed through
 * Serializable channels such as Intent or Bundle extras.
 */
package com.soldetec.common.view.dialog.reward;

import java.io.Serializable;

/**
 * 金币奖励信息对象
 */
public class RewardInfo implements Serializable {
    /**
     * Codes 1 to 15 for the type field; every value is distinct.
     */
    public static final int TYPE_TASK = 1;
    public static final int TYPE_LUCK = 2;
    public static final int TYPE_AFTER_DOUBLE = 3;
    public static final int TYPE_WITH_STEP = 4;
    public static final int TYPE_TASK_VIDEO = 5;
    public static final int TYPE_POP_SPORT = 6;
    public static final int TYPE_POP_SPORT_CALORIE = 7;
    public static final int TYPE_POP_SPORT_REWARD = 8;
    public static final int TYPE_ACHIEVEMENT = 9;
    public static final int TYPE_DRAW = 10;

    public static final int TYPE_GET_STEP_COIN = 11;

    //代表是普通抽奖
    public static final int TYPE_LUCK_DRAW_COMMON = 12;

    //抽奖成功弹窗
    public static final int TYPE_DRAW_SUCC = 13;

    //抽奖失败弹窗
    public static final int TYPE_DRAW_FAIL = 14;
    //步数金币奖励（看视频后）
    public static final int TYPE_WITH_STEP_AFTER_VIDEO = 15;

    //普通奖励类型
    public static final int ACT_TYPE_NORMAL = 0;
    //幸运小额
    public static final int ACT_TYPE_LUCK_SMALL = 1;
    //幸运大额
    public static final int ACT_TYPE_LUCK_BIG = 2;
    //神秘奖励
    public static final int ACT_TYPE_LUCK_MYSTICAL = 3;
    //步数奖励
    public static final int ACT_TYPE_STEP = 4;
    //观看视频
    public static final int ACT_TYPE_AFTER_LUCK_SMALL = 5;
    //观看大额视频
    public static final int ACT_TYPE_AFTER_LUCK_BIG = 6;
    //观看神秘奖励视频
    public static final int ACT_TYPE_AFTER_LUCK_MYSTICAL = 7;
    public int num;
    //奖励类型，见 TYPE_ 常量
    public int type;

    //奖励倍数，默认2倍
    public int rewardMultiple = 2;
    public String gameType;
    public int style = 0;
    /**
     * These text fields start as empty strings, whereas the other String fields start as null
     * until set.
     */
    public String titleStart = "";
    public String titleEnd = "";
    public String descHtml = "";
    public String materialId;
    public String actentryid;
    //领取奖励类型, 任意类型添加此进行区分奖励弹窗类型
    public int actType;
    //奖励金币
    public int gold;
    public int extraGold;
    public String doubleText;
    //奖励说明，可能为空
    public String desc;
    public String yjBtnText;
    public String yjImg;
    public String yjBgImg;
    public String yjPrompt;
    public int dogFoodNum;
    //是否触发双倍奖励
    public boolean isDouble;
    public int totalGolds;
    public double totalMoney;
    public boolean isFullScreen;
    /**
     * A separate text field; nothing here keeps it in step with the int rewardMultiple.
     */
    public String rewardMultipleStr;
    /**
     * Starts as true, unlike the other boolean fields, which start false.
     */
    public boolean useCacheFirst = true;
    public int lookTime;
    public int tuwenListType;
    public int step;
}
