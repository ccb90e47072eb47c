// Stand-in for the Getui GS SDK (com.getui.gs.sdk.GsManager): the user-growth SDK's start-up. init
// gives this install a GTC id (32 hex digits from a random UUID, kept in the app's private prefs)
// and hands it to the registered callback on the main thread. No network.
package com.getui.gs.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GsManager {
    private static final String PREFS = "getui_gs_standin";
    private static final String KEY_GTC_ID = "gtc_id";
    private static final GsManager INSTANCE = new GsManager();

    private IGtcIdCallback gtcIdCallback;
    private Context appContext;

    private GsManager() {
    }

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void setGtcIdCallback(IGtcIdCallback callback) {
        this.gtcIdCallback = callback;
    }

    public void preInit(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init(Context context) {
        if (appContext == null) {
            preInit(context);
        }
        final String gtcId = gtcId(appContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IGtcIdCallback callback = gtcIdCallback;
                if (callback != null) {
                    callback.onGetGtcId(gtcId);
                }
            }
        });
    }

    private static synchronized String gtcId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_GTC_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_GTC_ID, id).apply();
        }
        return id;
    }
}
