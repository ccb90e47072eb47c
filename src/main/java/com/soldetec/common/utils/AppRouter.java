/*
 * Static entry points that turn navigation requests into Android activity starts. H5 pages go to
 * CommonH5Activity through startH5Url or startH5WithBundle. Tab switches start MainActivity with a
 * bundle whose key_to_switch_tab_tag names the tab. The ...OrLogin methods check
 * DeviceParams.isLoggedIn() first and otherwise open LoginActivity. handleNativeJump maps a
 * jump-type string onto these paths, and since the class keeps no state, calls may come in any
 * order.
 */
package com.soldetec.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.soldetec.business.WebUrls;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.mine.view.dialog.InviteShareDialog;
import com.soldetec.business.nativeh5.view.activity.CommonH5Activity;
import com.soldetec.business.userrecord.body.ui.BodyInfoActivity;
import com.soldetec.lib.common.util.ActivityUtils;

/**
 * 应用内路由：H5/原生 tab 与导航分发。
 */
public class AppRouter {

    /**
     * Every extra in bundle is copied onto the intent, so the caller decides which keys
     * CommonH5Activity receives.
     */
    public static void startH5WithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtras(bundle);
        // A non-Activity context, such as the application context, has no task to join, and
        // Android refuses to start an activity from it without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startH5Url(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        // The page address travels under the "url" extra.
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openH5Url(Context context, String url) {
        startH5Url(context, url);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher
     * activity. putExtra then throws, the catch swallows it and null is returned.
     */
    private static Intent getLaunchIntent(Context context, String packageName) {
        Intent launchIntentForPackage = null;
        try {
            launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntentForPackage.putExtra("open_self", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launchIntentForPackage;
    }

    /**
     * Returns true only when startActivity returns without throwing.
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            context.startActivity(getLaunchIntent(context, packageName));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added unconditionally, so any Context works. Returns false if
     * parsing or starting throws, for example when no installed app handles the URI.
     */
    public static boolean openUri(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void goToHome(Context context) {
        // A null bundle means no key_to_switch_tab_tag, so no particular tab is requested.
        ActivityUtils.startActivity(context, MainActivity.class, null);
    }

    public static void goToH5ShakeTab(Context context) {
        // The tab methods differ only in the tag string. goToShakeTab sends the same tab_h5_shake
        // tag as this one.
        Bundle bundle = new Bundle();
        bundle.putString("key_to_switch_tab_tag", "tab_h5_shake");
        ActivityUtils.startActivity(context, MainActivity.class, bundle);
    }

    public static void goToNativeWalkTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_to_switch_tab_tag", "tab_native_walk");
        ActivityUtils.startActivity(context, MainActivity.class, bundle);
    }

    public static void goToMineTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_to_switch_tab_tag", "tab_mine");
        ActivityUtils.startActivity(context, MainActivity.class, bundle);
    }

    public static void goToShakeTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_to_switch_tab_tag", "tab_h5_shake");
        ActivityUtils.startActivity(context, MainActivity.class, bundle);
    }

    public static void goToH5WalkKlzTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_to_switch_tab_tag", "tab_h5_walk_klz");
        ActivityUtils.startActivity(context, MainActivity.class, bundle);
    }

    public static void goToH5QaTaskTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_to_switch_tab_tag", "tab_h5_qa_task");
        ActivityUtils.startActivity(context, MainActivity.class, bundle);
    }

    /**
     * Each ...OrLogin method sends its own login_from value (5, 9, 7, 8), while
     * openBodyInfoOrLogin passes no bundle at all.
     */
    public static void openRecordH5OrLogin(Context context) {
        if (DeviceParams.isLoggedIn()) {
            startH5Url(context, WebUrls.achievementPage);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("login_from", 5);
        LoginActivity.Companion.start(context, bundle);
    }

    /**
     * When logged out this does nothing and offers no login screen.
     */
    public static void openAssistantH5IfLoggedIn(Context context) {
        if (DeviceParams.isLoggedIn()) {
            startH5Url(context, WebUrls.logoutPage);
        }
    }

    public static void openQaH5OrLogin(Context context) {
        if (DeviceParams.isLoggedIn()) {
            startH5Url(context, WebUrls.dailyDakaPage);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("login_from", 9);
        LoginActivity.Companion.start(context, bundle);
    }

    public static void openWalkH5OrLogin(Context context) {
        if (DeviceParams.isLoggedIn()) {
            startH5Url(context, WebUrls.walletPage);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("login_from", 7);
        LoginActivity.Companion.start(context, bundle);
    }

    public static void openTaskH5OrLogin(Context context) {
        if (DeviceParams.isLoggedIn()) {
            startH5Url(context, WebUrls.withdrawalPage);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("login_from", 8);
        LoginActivity.Companion.start(context, bundle);
    }

    public static void openBodyInfoOrLogin(Context context) {
        if (DeviceParams.isLoggedIn()) {
            ActivityUtils.startActivity(context, BodyInfoActivity.class);
            return;
        }
        LoginActivity.Companion.start(context, null);
    }

    public static void logout(Context context) {
        AccountManager.getInstance(context).logout();
    }

    /**
     * 按跳转类型分发：{@code h5_jump} 打开 H5，{@code native_jump_home_shake} /
     * {@code native_jump_home_qa} 切换到首页对应 tab，其余类型忽略。
     */
    public static void handleNativeJump(Context context, String jumpType, String h5Url) {
        // Null or empty input returns before the switch, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(jumpType)) return;
        switch (jumpType) {
            // Only this case reads h5Url; ("native_jump_home_qa", anything) switches to
            // tab_h5_qa_task.
            case "h5_jump":
                startH5Url(context, h5Url);
                break;
            case "native_jump_home_shake":
                goToShakeTab(context);
                break;
            case "native_jump_home_qa":
                goToH5QaTaskTab(context);
                break;
            default:
                break;
        }
    }

    /**
     * The share task's page is the invite-share sheet (QR code and WeChat share) over the current
     * screen.
     */
    public static void openShareTaskPage(Activity activity) {
        // The dialog needs a support FragmentManager, so nothing is shown for a
        // non-FragmentActivity or one ActivityUtils reports invalid.
        if (!(activity instanceof FragmentActivity) || ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        new InviteShareDialog().showSafely(((FragmentActivity) activity).getSupportFragmentManager());
    }
}
