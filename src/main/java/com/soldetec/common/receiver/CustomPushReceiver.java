/*
 * Handles push broadcasts, passing each one to PushHelper. Local-notification clicks are first
 * reported as an entry click and then a close, and are handled even while a dialog is showing.
 * Other broadcasts are dropped while DialogState.isShowing is true.
 */
package com.soldetec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.util.DialogState;
import com.soldetec.common.helper.PushHelper;

public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("action_local_notify_click".equals(intent.getAction())) {
                String data = intent.getStringExtra("key_push_data");
                // Same entry id as the show report of the local notification (CustomNotifyManager).
                ActivityLogger.INSTANCE.reportEntryClick("6000002", data);
                ActivityLogger.INSTANCE.reportEntryClose("6000002", data);
                PushHelper.handlePushIntent(context, intent);
            } else {
                // Only non-click broadcasts are suppressed here; the click branch above skips this
                // check.
                if (DialogState.isShowing) {
                    return;
                }
                PushHelper.handlePushIntent(context, intent);
            }
        }
    }
}
