package com.soldetec.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.soldetec.business.app.core.EventNotifier;

/**
 * Registered at run time for connectivity changes; each change is posted as event 1 (read by the
 * H5 bridge, which tells the page the new network state).
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static Context registeredContext;

    /**
     * Registers once per application context; later calls do nothing.
     */
    public static synchronized void register(Context context) {
        if (context == null || context.getApplicationContext() == registeredContext) {
            return;
        }
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new NetChangeReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registeredContext = appContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventNotifier.getInstance().postEvent(1);
        }
    }
}
