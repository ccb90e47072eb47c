// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): push start-up. initialize gives this
// install a client id (32 hex digits from a random UUID, kept in the app's private prefs so it stays
// the same across starts) and hands it to the app the way the SDK does: it starts the app's
// GTIntentService subclass declared in the manifest with a client-id intent. No push server: no
// message arrives unless an intent is sent to that service.
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "GetuiStandIn";
    private static final String PREFS = "getui_standin";
    private static final String KEY_CID = "cid";
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ComponentName service = findIntentService(app);
                if (service == null) {
                    Log.w(TAG, "no GTIntentService declared in the manifest: the client id has nowhere to go");
                    return;
                }
                Intent intent = new Intent().setComponent(service)
                        .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_CLIENT_ID)
                        .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId(app));
                app.startService(intent);
            }
        });
    }

    private static synchronized String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = prefs.getString(KEY_CID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CID, cid).apply();
        }
        return cid;
    }

    /** The first service of the app's manifest that extends GTIntentService. */
    private static ComponentName findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(cls)) {
                        return new ComponentName(service.packageName, service.name);
                    }
                } catch (ClassNotFoundException ignored) {
                    // A declared service the class path doesn't hold is not ours.
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Not installed: nothing to start.
        }
        return null;
    }
}
