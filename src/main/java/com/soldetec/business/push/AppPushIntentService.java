/*
 * Receives callbacks from the push SDK's intent service. When the SDK issues a client id, the id
 * is saved in UserLevelManager, GlobalPrefs and PushRegistrar, tags are synced, and the alias is
 * bound if a user is logged in. Transparent message payloads are turned into text, then shown as a
 * notification and reported with action "1" on the main thread. The remaining overrides only
 * forward to the base class or do nothing.
 */
package com.soldetec.business.push;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.soldetec.business.push.report.PushInfoBuilder;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.userlevel.UserLevelManager;
import com.soldetec.common.manager.CustomNotifyManager;
import com.soldetec.lib.common.util.MainHandler;

public class AppPushIntentService extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int i) {
        super.onReceiveServicePid(context, i);
    }

    @Override
    public void onReceiveDeviceToken(Context context, String str) {
    }

    @Override
    public void onReceiveClientId(Context context, String str) {
        // setCid must run before syncTags and bindAlias, because both return early while the cid
        // is empty.
        UserLevelManager.INSTANCE.setGtCid(str);
        GlobalPrefs.putString("key_gt_cid", str);
        PushRegistrar.getInstance().setCid(str);
        PushRegistrar.getInstance().syncTags();
        // A logged-out device only syncs tags here; PushRegistrar binds the alias later when an
        // account event arrives.
        if (DeviceParams.isLoggedIn()) {
            PushRegistrar.getInstance().bindAlias();
        }
    }

    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage gTTransmitMessage) {
        byte[] payload = gTTransmitMessage.getPayload();
        // A message without a payload is dropped, with no notification and no report.
        if (payload != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            final String str = new String(payload);
            // Show the notification on the main thread.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    AppPushIntentService.dispatchMessage(context, str);
                }
            });
        }
    }

    private static void dispatchMessage(Context context, String str) {
        CustomNotifyManager.getInstance(context).showPushNotify(context, str);
        // The full payload text goes to the report along with action code "1".
        PushInfoBuilder.reportAction(str, "1");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean z) {
        super.onReceiveOnlineState(context, z);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gTCmdMessage) {
        super.onReceiveCommandResult(context, gTCmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gTNotificationMessage) {
        super.onNotificationMessageArrived(context, gTNotificationMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gTNotificationMessage) {
        super.onNotificationMessageClicked(context, gTNotificationMessage);
    }
}
