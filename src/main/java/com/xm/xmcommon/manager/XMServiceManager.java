package com.xm.xmcommon.manager;

import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmcommon.interfaces.IEmulatorCheckCallback;
import com.xm.xmcommon.interfaces.IOaidCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners the host app registers and tells them what XMCommonManager found out.
 * Callbacks run on the thread that reports, which is a background thread for both the OAID fetch
 * and the attribution.
 */
public class XMServiceManager {
    private static volatile XMServiceManager sInstance;

    private final List<IOaidCallback> oaidCallbacks = new CopyOnWriteArrayList<>();
    private final List<IEmulatorCheckCallback> emulatorCheckCallbacks = new CopyOnWriteArrayList<>();
    private IOaidCallback oaidInitListener;
    private IAttributionInfoListener attributionInfoListener;
    // Set once the OAID fetch has finished; a callback added after that is told at once.
    private boolean oaidFetched;

    private XMServiceManager() {
    }

    public static XMServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (XMServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new XMServiceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * null is ignored; the same callback is kept once.
     */
    public void addOaidCallback(IOaidCallback callback) {
        boolean fetched;
        synchronized (this) {
            if (callback == null || oaidCallbacks.contains(callback)) {
                return;
            }
            oaidCallbacks.add(callback);
            fetched = oaidFetched;
        }
        if (fetched) {
            callback.onFetchSuccess();
        }
    }

    public void setOaidInitListener(IOaidCallback listener) {
        this.oaidInitListener = listener;
    }

    public void setAttributionInfoListener(IAttributionInfoListener listener) {
        this.attributionInfoListener = listener;
    }

    /**
     * The live list (never null): AppEnvCheckManager walks it after a match.
     */
    public List<IEmulatorCheckCallback> getEmulatorCheckCallbackList() {
        return emulatorCheckCallbacks;
    }

    /**
     * Called by XMCommonManager when the OAID fetch has finished, whatever its result.
     */
    public void notifyOaidFetched() {
        List<IOaidCallback> callbacks;
        synchronized (this) {
            oaidFetched = true;
            callbacks = new ArrayList<>(oaidCallbacks);
        }
        if (oaidInitListener != null) {
            callbacks.add(0, oaidInitListener);
        }
        for (IOaidCallback callback : callbacks) {
            try {
                callback.onFetchSuccess();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public void notifyAttributionInfo(String deviceId, String os, String packageName, String sceneId) {
        IAttributionInfoListener listener = attributionInfoListener;
        if (listener == null) {
            return;
        }
        try {
            listener.callback(deviceId, os, packageName, sceneId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
