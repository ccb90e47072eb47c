package com.soldetec.business.push.report;

import com.xm.xmlog.XMLogManager;

public class PushLogger {

    public static void logEvent(String eventId, String source, String channel) {
        // Records params as the literal "null", the same placeholder PushInfoBuilder uses for
        // unset fields.
        logEvent(eventId, "null", source, channel);
    }


    /**
     * 推送日志埋点
     *
     * @param eventId 事件id
     * @param params  推送信息
     * @param source  来源
     * @param channel 渠道
     */
    public static void logEvent(String eventId, String params, String source, String channel) {
        XMLogManager.getInstance().reportEventLog(eventId, params, source, channel);
    }
}
