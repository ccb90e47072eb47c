/*
 * Handles a click on a push notification: it collapses the notification shade, routes to the page
 * named in the message data and builds a report record with fixed field values. The two extras it
 * reads, "key_push_send_time" and "key_push_data", are the ones
 * CustomNotifyManager.buildPendingIntent puts on its click intents.
 */
package com.soldetec.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.soldetec.business.push.PushRouter;
import com.soldetec.business.push.report.PushInfoBuilder;

import java.lang.reflect.Method;

/**
 * 推送消息处理工具类
 * 用于处理推送点击后的跳转与埋点
 */
public class PushHelper {

    /**
     * 处理推送消息Intent
     * 包括页面跳转和埋点上报
     *
     * @param context Android上下文
     * @param intent 携带推送消息数据的Intent
     */
    public static void handlePushIntent(Context context, Intent intent) {
        // 参数校验
        if (context == null || intent == null) {
            // With no context or intent nothing is collapsed, routed or reported. Otherwise a
            // missing send time is reported as "0", since getLongExtra falls back to 0L.
            return;
        }
        // 获取推送消息发送时间
        long pushTime = intent.getLongExtra("key_push_send_time", 0L);

        // 收起通知栏
        collapseStatusBar(context);

        // 执行页面跳转: the tab the message names (push_type, as PushRouter reads it), home otherwise
        PushRouter.start(context, intent.getStringExtra("key_push_data"));

        // 推送埋点信息上报
        new PushInfoBuilder()
                .setIsPush("000")
                .setPushUrlType("activity")
                .setPushId("2")
                .setPushType("2")
                .setPushUrl("")
                .setPushTime("" + pushTime)
                .buildParams();
    }

    /**
     * 收起通知栏
     * 通过反射调用StatusBarManager的收起方法
     *
     * @param context Android上下文
     */
    public static void collapseStatusBar(Context context) {
        // Every failure, from a missing class or method to a refused call, ends in the catch
        // below, so handlePushIntent still goes on to routing and reporting.
        try {
            // 获取状态栏服务
            Object statusBarService = context.getSystemService("statusbar");
            // getSystemService returns null for a service name the device does not offer, and the
            // shade is then left as it is.
            if (statusBarService == null) {
                return;
            }
            // 获取StatusBarManager类
            Class mStatusBarManager = Class.forName("android.app.StatusBarManager");
            // JELLY_BEAN is API level 16, so that level and lower look up collapse, and 17 onward
            // look up collapsePanels.
            Method collapseStatus;

            // 根据Android版本选择不同的方法
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                // Android 4.1及以下：使用collapse()方法
                collapseStatus = mStatusBarManager.getMethod("collapse");
            } else {
                // Android 4.2+：使用collapsePanels()方法
                collapseStatus = mStatusBarManager.getMethod("collapsePanels");
            }

            // 设置可访问并调用
            collapseStatus.setAccessible(true);
            // The service object is the receiver of the reflective call; a failure inside it
            // arrives as a checked exception and is caught below.
            collapseStatus.invoke(statusBarService);

        } catch (Exception e) {
            // 收起失败时仅打印异常
            e.printStackTrace();
        }
    }
}
