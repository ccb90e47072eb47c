// Stand-in for TopOn/AnyThink SDK (com.anythink.core.api.ATSDK): SDK start-up. init checks the app
// id and key and answers the listener on the main thread; there is no network and no real ads.
// The device-info keys the app refuses to upload are kept (the stand-in uploads nothing anyway).
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.common.StandInAds;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class ATSDK {
    private static final Set<String> deniedDeviceInfo = Collections.synchronizedSet(new LinkedHashSet<String>());

    private ATSDK() {
    }

    public static void deniedUploadDeviceInfo(String... keys) {
        if (keys != null) {
            deniedDeviceInfo.addAll(Arrays.asList(keys));
        }
    }

    public static void init(Context context, String appId, String appKey, ATNetworkConfig networkConfig,
                            final ATSDKInitListener listener) {
        final String error;
        if (context == null) {
            error = "context is null";
        } else if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            error = "appId or appKey is empty";
        } else {
            error = null;
        }
        if (listener != null) {
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(error);
                    }
                }
            });
        }
    }

    public static String getSDKVersionName() {
        return StandInAds.SDK_VERSION;
    }
}
