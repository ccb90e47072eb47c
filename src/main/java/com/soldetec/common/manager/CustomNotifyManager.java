/*
 * Builds and posts the app's notifications: push messages parsed from JSON, shown plain or with a
 * downloaded image in custom layouts, and local balance-style notifications chosen from user
 * state. One lazily created instance keeps the NotificationManager, a running id for push posts
 * and the isMiui flag read at construction. Every post first calls getNotifyManager, so that on
 * Android O and later the channel whose id is the package name exists before the builders use that
 * same id. Clicks go through buildPendingIntent, which packs the send time and a data string into
 * a broadcast or activity intent chosen by API level.
 */
package com.soldetec.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.qq.e.R;
import com.soldetec.business.cash.RechargeManager;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.polling.verifycode.VerifyCodeSwitch;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.task.newperson.NewUserStore;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.business.util.NotificationUtils;
import com.soldetec.common.provider.GlobalProvider;
import com.soldetec.common.receiver.CustomPushReceiver;
import com.soldetec.common.view.activity.EmptyLaunchActivity;
import com.soldetec.lib.common.util.BitmapUtils;
import com.soldetec.lib.common.util.StringUtils;
import com.soldetec.lib.common.utils.UiUtils;
import com.soldetec.lib.common.image.ImageLoadCallback;
import com.soldetec.lib.common.image.ImageLoader;

import org.json.JSONObject;

public class CustomNotifyManager {
    /**
     * Local notification kinds; showLocalNotify picks one, and showLocalNotifyOfType maps each to
     * a layout and to the report code "1", "2" or "3".
     */
    public enum LOCAL_NOTIFY_TYPE {
        NEW_USER, WECHAT_PACKET, RED_PACKET
    }

    /**
     * Created once by getNotifyManager; showLocalNotifyOfType posts through this field directly.
     */
    private NotificationManager notificationManager;
    /**
     * Id for push notifications, starting at 200; local notifications use the fixed id 100
     * instead.
     */
    private int id = 200;
    /**
     * Read once at construction; it selects the fu/fv layouts in showCustomNotification.
     */
    private boolean isMiui;
    private static CustomNotifyManager instance;
    private String slogan = "继续努力";
    private final String excludedModel = "NX549J";
    private final String[] specialModels={"vivo Y31A","vivo Y51","vivo Y31","vivo Y51e","vivo Y51A","vivo Y51t L","vivo Y51n"};
    private final String channelName="通知栏";

    private CustomNotifyManager(Context context) {
        isMiui = checkMiui(context);
    }

    /**
     * The context is used only on the first call, to read the isMiui flag; later calls return the
     * same instance and ignore their argument.
     */
    public static CustomNotifyManager getInstance(final Context context) {

        if (instance == null) {
            instance = new CustomNotifyManager(context);
        }

        return instance;

    }

    private NotificationManager getNotifyManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs only while notificationManager is still null, so the channel is registered
            // at most once per instance. Its id and name are both the package name, matching the
            // channel id given to every NotificationCompat.Builder here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(context.getPackageName(), context.getPackageName(), importance);
                mChannel.setDescription(channelName);
                mChannel.enableLights(false);//关闭指示灯
                mChannel.enableVibration(false);//关闭震动
                mChannel.setVibrationPattern(new long[]{0});
                // A null sound, together with lights and vibration turned off, keeps this
                // high-importance channel silent.
                mChannel.setSound(null, null);
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        return notificationManager;

    }

    /**
     * 展示推送消息通知
     */
    public void showPushNotify(final Context context, String data) {

        // These defaults stay when data is not valid JSON or lacks the key.
        String title = context.getResources().getString(R.string.app_name);
        String content = "你有新的消息";
        String imageUrl = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title", title);
            content = jsonObject.optString("content", content);
            imageUrl = jsonObject.optString("img", imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Effectively final copies, needed because the anonymous callback cannot capture title and
        // content, which are reassigned above.
        String titleNew = title;
        String contentNew = content;

        // The image path is taken only when "img" is non-empty and the device is supported. A
        // failed load falls back to the plain notification, so both callback outcomes post
        // something.
        if (!TextUtils.isEmpty(imageUrl) && isSupportedDevice()) {
            ImageLoader.loadBitmap(context, imageUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(@Nullable Bitmap bitmap) {
                    showCustomNotification(context, data, titleNew, contentNew, bitmap);
                }

                @Override
                public void onFailed() {
                    showNotification(context, data, titleNew, contentNew);
                }
            });
        } else {
            showNotification(context, data, titleNew, contentNew);
        }

    }

    /**
     * 展示普通通知
     */
    private void showNotification(final Context context, String data, String title, String content) {
        // Called to make sure the channel exists; the post below uses a manager fetched again from
        // getSystemService.
        getNotifyManager(context);
        // The remainder after Integer.MAX_VALUE always fits in an int, so the cast keeps it
        // non-negative; for example, 2147483650 ms gives 3. Calls made in different milliseconds
        // get different request codes, so their PendingIntents keep separate extras.
        long requestCode = System.currentTimeMillis() % Integer.MAX_VALUE;
        PendingIntent pendingIntent = buildPendingIntent(context, "action_gt_push", (int) requestCode, data);
        Notification notification = new NotificationCompat.Builder(context, context.getPackageName())
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(com.bubu.qingsong.R.drawable.push)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).build();
        // Plain assignment overwrites the flags from build(), leaving FLAG_AUTO_CANCEL so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        // Example: the first push posts as 200 and the next as 201, so they appear side by side
        // rather than replacing each other.
        id++;
    }

    /**
     * 展示带图片的自定义通知
     */
    private void showCustomNotification(final Context context, String data, String title, String content, Bitmap image) {
        getNotifyManager(context);
        long requestCode = System.currentTimeMillis() % Integer.MAX_VALUE;
        PendingIntent pendingIntent = buildPendingIntent(context, "action_gt_push", (int) requestCode, data);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        RemoteViews remoteViewsBig;
        RemoteViews remoteViews;
        // With isMiui, the fu/fv pair is used in both themes; otherwise the dark theme uses fp/fq
        // and the light theme uses fw/fx. The first layout of each pair is the expanded view.
        if (NotificationUtils.isDarkTheme(context)) {
            if (isMiui) {
                remoteViewsBig = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fu);
                remoteViews = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fv);
            } else {
                remoteViewsBig = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fp);
                remoteViews = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fq);
            }
        } else {
            if (isMiui) {
                remoteViewsBig = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fu);
                remoteViews = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fv);
            } else {
                remoteViewsBig = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fw);
                remoteViews = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fx);
            }
        }

        // The collapsed view fills nh, ng and nf with the title, content and an image rounded by
        // 8dp. The expanded view below uses bm, bl and bk with a 16dp radius, so each chosen
        // layout must define those ids.
        remoteViews.setTextViewText(com.bubu.qingsong.R.id.nh, title);
        remoteViews.setTextViewText(com.bubu.qingsong.R.id.ng, content);
        remoteViews.setImageViewBitmap(com.bubu.qingsong.R.id.nf, BitmapUtils.roundCorners(image, DensityUtils.dpToPx(8)));
        builder.setCustomContentView(remoteViews);

        remoteViewsBig.setTextViewText(com.bubu.qingsong.R.id.bm, title);
        remoteViewsBig.setTextViewText(com.bubu.qingsong.R.id.bl, content);
        remoteViewsBig.setImageViewBitmap(com.bubu.qingsong.R.id.bk, BitmapUtils.roundCorners(image, DensityUtils.dpToPx(16)));
        builder.setCustomBigContentView(remoteViewsBig);

        Notification notification = builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(com.bubu.qingsong.R.drawable.push)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).build();

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        id++;

    }

    /**
     * 显示本地通知
     */
    public void showLocalNotify(final Context context, String data) {
        // No local notification is built or reported while VerifyCodeSwitch is enabled.
        if (VerifyCodeSwitch.INSTANCE.isEnabled()) {
            return;
        }
        // These only fill the standard title and text fields; the visible text comes from the
        // custom layout.
        String title = context.getResources().getString(R.string.app_name);
        String content = "你有新的消息";

        // Checked in order: new user first, then a selected recharge item whose source is "6",
        // otherwise red packet. The null check guards the call.
        if (NewUserStore.INSTANCE.isNewUser()) {
            showLocalNotifyOfType(context, LOCAL_NOTIFY_TYPE.NEW_USER, data, title, content);
        } else if (RechargeManager.INSTANCE.getSelectedItem().getValue() != null && "6".equals(RechargeManager.INSTANCE.getSelectedItem().getValue().getSource())) {
            showLocalNotifyOfType(context, LOCAL_NOTIFY_TYPE.WECHAT_PACKET, data, title, content);
        } else {
            showLocalNotifyOfType(context, LOCAL_NOTIFY_TYPE.RED_PACKET, data, title, content);
        }
    }

    /**
     * 根据通知类型显示通知
     */
    private void showLocalNotifyOfType(final Context context, Enum type, String data, String title, String content) {
        RemoteViews notifyView;
        String type_name;
        // Each branch picks a layout and sets its own texts. type_name is the report code and also
        // the data string carried by the click intent.
        if(type== LOCAL_NOTIFY_TYPE.NEW_USER) {
            notifyView = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fr);
            notifyView.setTextViewText(com.bubu.qingsong.R.id.sk, StringUtils.decodeUnicode("\\u65b0\\u4eba\\u7ea2\\u5305"));
            notifyView.setTextViewText(com.bubu.qingsong.R.id.sm, StringUtils.decodeUnicode("\\u53ef\\u63d0\\u73b0\\u5fae\\u4fe1\\u6216\\u652f\\u4ed8\\u5b9d"));
            type_name="1";
        }else if(type== LOCAL_NOTIFY_TYPE.WECHAT_PACKET){
            notifyView = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.fs);
            notifyView.setTextViewText(com.bubu.qingsong.R.id.u_, StringUtils.decodeUnicode("\\u63d0\\u73b0\\u5230\\u94b1\\u5305"));
            notifyView.setTextViewText(com.bubu.qingsong.R.id.sm, StringUtils.decodeUnicode("\\u8d70\\u8def\\u6536\\u76ca\\u5df2\\u81ea\\u52a8\\u5230\\u8d26"));
            type_name="2";
        }else {
            notifyView = new RemoteViews(context.getPackageName(), com.bubu.qingsong.R.layout.ft);
            double cashBalance = BalanceManager.getInstance().getCashBalance();
            // Shows the amount still missing up to 150, floored at 0: a balance of 120.5 shows
            // 29.5, and 160 shows 0.0.
            double need = 150.0 - cashBalance;
            notifyView.setTextViewText(com.bubu.qingsong.R.id.yp, "" + (need < 0.0 ? 0.0 : need));
            double totalItemCash = BalanceManager.getInstance().convertToYuan(BalanceManager.getInstance().getTotalEarned());
            notifyView.setTextViewText(com.bubu.qingsong.R.id.y9, "离150元" + StringUtils.decodeUnicode("\\u63d0\\u73b0") + "，还差");
            notifyView.setTextViewText(com.bubu.qingsong.R.id.wi, StringUtils.decodeUnicode("\\u4eca\\u65e5\\u5df2\\u8d5a") + totalItemCash + "元");
            // The bar runs from 0 to 150 with the balance truncated to int, so 120.5 draws as 120.
            notifyView.setProgressBar(com.bubu.qingsong.R.id.o7, 150, (int) BalanceManager.getInstance().getCashBalance(), false);
            // Example: a balance of 75 gives "50.00%" and 120.5 gives "80.33%"; a balance above
            // 150 gives more than 100.
            double percent = cashBalance * 100.0 / 150.0;
            notifyView.setTextViewText(com.bubu.qingsong.R.id.x2, String.format("%.2f", percent) + "%");
            type_name="3";
        }
        // Logs the shown entry under "6000002" with the chosen code before the notification is
        // posted.
        ActivityLogger.INSTANCE.reportEntryShow("6000002", type_name);


        // Must run before the notify call below, which uses the notificationManager field directly
        // and would find it null on the first use without this.
        getNotifyManager(context);
        long requestCode = System.currentTimeMillis() % Integer.MAX_VALUE;
        PendingIntent pendingIntent = buildPendingIntent(context, "action_local_notify_click", (int) requestCode, type_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        // One RemoteViews serves as both the collapsed and the expanded view.
        builder.setCustomContentView(notifyView);
        builder.setCustomBigContentView(notifyView);
        Notification notification = builder.setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(com.bubu.qingsong.R.drawable.push)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis()).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Fixed id 100, so a new local notification replaces the previous one instead of stacking,
        // and it stays below the push ids that start at 200.
        notificationManager.notify(100, notification);
    }

    /**
     * 构建通知栏点击跳转组件PendingIntent
     */
    private PendingIntent buildPendingIntent(final Context context, String action, int requestCode, String data) {
        PendingIntent pendingIntent;
        // There are three click targets by API level. S and later send an immutable broadcast to
        // CustomPushReceiver, P through R open EmptyLaunchActivity, and earlier versions send a
        // broadcast without the package or the NEW_TASK flag. Each carries the current time as
        // "key_push_send_time" and data as "key_push_data".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Intent intent = new Intent(context, CustomPushReceiver.class);
                intent.setAction(action);
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The stored time is the moment the notification was built, which PushHelper later
                // reads back as the send time.
                bundle.putLong("key_push_send_time", System.currentTimeMillis());
                bundle.putString("key_push_data", data);
                intent.putExtras(bundle);
                // From S onward a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                // given and the extras stay as built here.
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                Intent intent = new Intent(context, EmptyLaunchActivity.class);
                intent.setAction(action);
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putLong("key_push_send_time", System.currentTimeMillis());
                bundle.putString("key_push_data", data);
                intent.putExtras(bundle);
                // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that has
                // the same request code, so the newest data wins.
                pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            Intent intent = new Intent(context, CustomPushReceiver.class);
            intent.setAction(action);
            Bundle bundle = new Bundle();
            bundle.putLong("key_push_send_time", System.currentTimeMillis());
            bundle.putString("key_push_data", data);
            intent.putExtras(bundle);
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
    // 判断当前设备是否支持带图片的自定义通知
    private boolean isSupportedDevice() {
        // 获取当前设备的型号
        String deviceModel = DeviceParams.getDeviceModel();
        // A device is excluded when its model is contained in excludedModel. The specialModels
        // list applies only on OS version 5.1.1 and needs an exact match.
        if (excludedModel.contains(deviceModel)) {
            return false;
        }
        // 系统版本为5.1.1时，specialModels中的机型不支持
        if ("5.1.1".equals(DeviceParams.getOsVersion())) {
            for (String model : specialModels) {
                if (model.equals(deviceModel)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private boolean checkMiui(Context context) {
        // The result is cached in GlobalProvider as the text "true" or "false", so UiUtils.isMiui
        // runs only while no value is stored.
        String isMIUISystem = GlobalProvider.getValue(context, "isMIUISystem", "");

        if (!TextUtils.isEmpty(isMIUISystem)) {
            // Any stored value other than the exact text "true" counts as false.
            return isMIUISystem.equals("true");
        }

        boolean isMIUI = UiUtils.isMiui();
        GlobalProvider.putValue(context, "isMIUISystem", "" + isMIUI);

        return isMIUI;

    }

}
