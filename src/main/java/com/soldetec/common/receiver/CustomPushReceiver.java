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
                ActivityLogger.INSTANCE.reportEntryClick("", data);
                ActivityLogger.INSTANCE.reportEntryClose("", data);
                PushHelper.handlePushIntent(context, intent);
            } else {
                if (DialogState.isShowing) {
                    return;
                }
                PushHelper.handlePushIntent(context, intent);
            }
        }
    }
}
