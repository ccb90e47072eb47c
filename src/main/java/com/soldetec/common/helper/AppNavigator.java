/*
 * Routes in-app navigation to a tab of MainActivity, choosing between acting on the running
 * activity stack and relaunching the app through its launch intent. openWithTarget and
 * openWithParams both reduce to openByParams, which turns a "gowhere" value into a tab index.
 * openTabWithUrl then calls handleTab when MainActivity is in ActivityStack and dispatchTab
 * otherwise. dispatchTab ends in launchApp, which passes the tab as the "intent_tag" extra and an
 * optional URL as "intent_url", or sets "open_self" for tab 0 and below.
 */
package com.soldetec.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldetec.business.app.base.ActivityLifecycleListener;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.nativeh5.view.activity.CommonH5Activity;
import com.soldetec.common.utils.AppRouter;
import com.soldetec.lib.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内容导航工具类
 * 用于处理应用内部的页面跳转、Tab切换和Activity管理
 */
public class AppNavigator {

    public static String backUrl = "null";

    /**
     * 检查MainActivity是否存在于Activity栈中
     * @return 存在返回true，否则返回false
     */
    public static boolean isMainActivityInStack() {
        return ActivityStack.containsActivity(MainActivity.class.getCanonicalName());
    }

    /**
     * 根据跳转目标打开不同的Tab页面
     *
     * @param context Android上下文
     * @param url 要打开的H5页面URL
     * @param step 跳转目标标识，为数字字符串
     */
    public static void openWithTarget(Context context, String url, String step) {
        Map<String, String> params = new HashMap<>();
        // A null or empty step is treated by openByParams as no target at all.
        params.put("gowhere", step);
        openByParams(context, url, params);
    }

    /**
     * 根据参数打开相应的Tab页面
     *
     * @param context Android上下文
     * @param url 要打开的H5页面URL
     * @param params 跳转参数Map，可包含gowhere
     */
    public static void openWithParams(Context context, String url, Map<String, String> params) {
        openByParams(context, url, params);
    }

    /**
     * 根据参数Map打开Tab页面
     * 存在gowhere参数时按其跳转
     *
     * @param context Android上下文
     * @param url 可选的H5页面URL
     * @param params 包含目标Tab信息的参数Map
     */
    private static void openByParams(Context context, String url, Map<String, String> params) {
        // 参数校验
        if (context == null) {
            return;
        }

        // gowhere is set only when the key is present with a non-empty value; otherwise the
        // no-target branch below runs.
        String gowhere = null;
        // 从gowhere参数中获取目标
        if (params != null && params.containsKey("gowhere") && !TextUtils.isEmpty(params.get("gowhere"))) {
            gowhere = params.get("gowhere");

        }

        // Example: gowhere "1" with a URL becomes openTabWithUrl(context, 1, url); how a
        // non-numeric value converts is decided by StringUtils.toInt.
        if (gowhere != null) {
            // 将gowhere字符串转换为Tab索引
            int tabIndex = StringUtils.toInt(gowhere);
            openTabWithUrl(context, tabIndex, url);
        } else {
            // 如果MainActivity不在栈中，打开主页面
            if (!isMainActivityInStack()) {
                // Without a target, a cold start opens tab 0. A running MainActivity instead gets
                // openTab(2), which goes through handleTab's default branch and so calls goToHome
                // only when the app is not in the foreground.
                openHome(context);
            } else {
                // 已在主页面，切换到索引为2的Tab
                openTab(context, 2);
            }
        }
    }

    /**
     * 打开指定索引的Tab页面
     *
     * @param context Android上下文
     * @param tabIndex Tab索引位置
     */
    public static void openTab(Context context, int tabIndex) {
        // An empty url makes tab 1 fall back to its no-URL behaviour in handleTab or dispatchTab.
        openTabWithUrl(context, tabIndex, "");
    }

    /**
     * 打开Tab页面，支持传递URL参数
     * 根据MainActivity是否存在选择不同的实现方式
     *
     * @param context Android上下文
     * @param tabIndex Tab索引位置
     * @param url 要打开的H5页面URL
     */
    public static void openTabWithUrl(Context context, int tabIndex, String url) {
        if (isMainActivityInStack()) {
            // MainActivity存在，直接处理Tab切换
            handleTab(context, tabIndex, url);
        } else {
            // MainActivity不存在，需要先打开主页面
            dispatchTab(context, tabIndex, url);
        }
    }

    /**
     * 打开首页（默认Tab）
     *
     * @param context Android上下文
     */
    public static void openHome(Context context) {
        // Tab 0 is not above 0, so launchApp sets "open_self" instead of a tab extra.
        openTabWithBundle(context, 0);
    }

    /**
     * 启动主Activity
     *
     * @param context Android上下文
     * @param tabIndex 目标Tab索引。如果 tabIndex > 0，携带索引；否则标记为自身启动
     * @param bundle 包装数据的Bundle
     */
    public static void launchApp(Context context, int tabIndex, Bundle bundle) {
        // Uses the package's own launch intent rather than naming MainActivity, so the extras go
        // to whichever activity that intent starts.
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity, such as a
        // receiver or service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // For tabIndex 0 or below, any bundle passed in is not attached; only the "open_self" flag
        // is sent. Example: dispatchTab with tab 1 arrives here with "intent_url" already in the
        // bundle, and "intent_tag" 1 is added beside it.
        if (tabIndex > 0) {
            // 携带Tab索引信息
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("intent_tag", tabIndex);
            intent.putExtras(bundle);
        } else {
            // 标记为自身启动
            intent.putExtra("open_self", true);
        }
        context.startActivity(intent);
    }

    /**
     * 打开Tab页面，携带Bundle数据
     *
     * @param context Android上下文
     * @param tabIndex 目标Tab索引
     */
    public static void openTabWithBundle(Context context, int tabIndex) {
        launchApp(context, tabIndex, null);
    }

    /**
     * 处理MainActivity已存在时的Tab跳转逻辑
     *
     * @param context Android上下文
     * @param tabIndex 目标Tab索引
     * @param url 要打开的H5页面URL
     */
    public static void handleTab(Context context, int tabIndex, String url) {
        // 获取当前顶部的Activity
        Activity topActivity = ActivityStack.getTopActivity();

        // Only index 1 has its own branch; every other index, including the 2 from openByParams,
        // takes the default. Tab 1 with a URL acts even in the foreground, while every other
        // action here runs only when the app is not in the foreground.
        switch (tabIndex) {
            case 1:
                // 处理H5跳转
                if (!TextUtils.isEmpty(url)) {
                    // 如果当前在H5页面，判断是否是相同URL
                    if (topActivity instanceof CommonH5Activity) {
                        // equals is an exact string comparison, so a null or slightly different H5
                        // URL counts as different and opens a new page.
                        String h5Url = ((CommonH5Activity) topActivity).getUrl();
                        if (!url.equals(h5Url)) {
                            // URL不同，打开新的H5页面
                            AppRouter.openH5Url(context, url);
                        }
                    } else {
                        // 当前不是H5页面，打开H5
                        AppRouter.openH5Url(context, url);
                    }
                } else {
                    // 没有指定URL
                    if (!ActivityLifecycleListener.isForeground()) {
                        AppRouter.goToH5ShakeTab(context);
                    }
                }
                break;
            default:
                // 其他Tab：打开主页
                if (!ActivityLifecycleListener.isForeground()) {
                    AppRouter.goToHome(context);
                }
                break;
        }
    }

    /**
     * 处理MainActivity不存在时打开Tab的逻辑
     * 先启动MainActivity再跳转
     *
     * @param context Android上下文
     * @param tabIndex 目标Tab索引
     * @param url 要打开的H5页面URL
     */
    public static void dispatchTab(Context context, int tabIndex, String url) {
        // Only tab 1 with a URL and tab 4 carry a tab index into the launch; tab 2, tab 1 without
        // a URL and any other index all start at the home tab with "open_self".
        switch (tabIndex) {
            case 1:
                // 处理H5跳转
                if (!TextUtils.isEmpty(url)) {
                    // 携带URL启动MainActivity
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_url", url);
                    launchApp(context, tabIndex, bundle);
                } else {
                    // 没有URL，打开首页
                    openHome(context);
                }
                break;
            case 4:
                // 直接打开带索引的MainActivity
                openTabWithBundle(context, tabIndex);
                break;
            case 2:
                openHome(context);
                break;
            default:
                // 其他Tab：打开首页
                openHome(context);
                break;
        }
    }

}
