package com.xm.xmlog;

import android.util.Log;

import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.util.XMStringUtil;
import com.xm.xmlog.bean.XMActivityBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Event log of the app. No caller names a place to send events to, so each event is written to
 * the Android log (tag "XMLog") as one JSON object: logtype, ts (ms), deviceid, wakeway (the "qd"
 * of the last wake-up link, "" if none) and the event's own fields.
 * Events reported before init() (that is, before privacy consent) are held, up to 500, and written
 * by init(), in order.
 */
public class XMLogManager {
    private static final String TAG = "XMLog";
    // At most this many events are held before init; the oldest go first.
    private static final int MAX_PENDING = 500;
    private static volatile XMLogManager sInstance;

    private final List<JSONObject> pending = new ArrayList<>();
    private boolean inited;
    private String wakeWay = "";

    private XMLogManager() {
    }

    public static XMLogManager getInstance() {
        if (sInstance == null) {
            synchronized (XMLogManager.class) {
                if (sInstance == null) {
                    sInstance = new XMLogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes an "open" event, then the held events. Later calls do nothing.
     */
    public void init() {
        List<JSONObject> held;
        synchronized (this) {
            if (inited) {
                return;
            }
            inited = true;
            held = new ArrayList<>(pending);
            pending.clear();
        }
        JSONObject open = event("open");
        put(open, "appver", XMParam.getAppVer());
        put(open, "network", XMParam.getNetwork());
        write(open);
        for (JSONObject json : held) {
            write(json);
        }
    }

    public void reportActivityLog(XMActivityBean bean) {
        if (bean == null) {
            return;
        }
        JSONObject json = event("activity");
        put(json, "actentryid", bean.getActentryid());
        put(json, "entrytype", bean.getEntrytype());
        put(json, "actid", bean.getActid());
        put(json, "subactid", bean.getSubactid());
        put(json, "materialid", bean.getMaterialid());
        put(json, "type", bean.getType());
        submit(json);
    }

    /**
     * Logs a "push" event: the fields of a received or opened push, as given.
     */
    public void reportPushLog(Map<String, String> params) {
        if (params == null) {
            return;
        }
        JSONObject json = event("push");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(json, entry.getKey(), entry.getValue());
        }
        submit(json);
    }

    /**
     * Logs an "event" event: an app event id with its params, source and channel.
     */
    public void reportEventLog(String eventId, String params, String source, String channel) {
        JSONObject json = event("event");
        put(json, "eventid", eventId);
        put(json, "params", params);
        put(json, "source", source);
        put(json, "channel", channel);
        submit(json);
    }

    /**
     * Logs a "permission" event once READ_PHONE_STATE is granted.
     */
    public void onReadPhoneStatePermissionGranted() {
        JSONObject json = event("permission");
        put(json, "permission", "read_phone_state");
        submit(json);
    }

    /**
     * Kept for every later event; null or empty clears it. Also logs a "wakeup" event.
     */
    public void setWakeWay(String wakeWay) {
        this.wakeWay = XMStringUtil.nonNull(wakeWay);
        submit(event("wakeup"));
    }

    private JSONObject event(String logType) {
        JSONObject json = new JSONObject();
        put(json, "logtype", logType);
        put(json, "ts", String.valueOf(System.currentTimeMillis()));
        put(json, "wakeway", wakeWay);
        return json;
    }

    private void submit(JSONObject json) {
        synchronized (this) {
            if (!inited) {
                if (pending.size() >= MAX_PENDING) {
                    pending.remove(0);
                }
                pending.add(json);
                return;
            }
        }
        write(json);
    }

    private void write(JSONObject json) {
        put(json, "deviceid", XMParam.getDeviceId());
        Log.i(TAG, json.toString());
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, XMStringUtil.nonNull(value));
        } catch (Exception ignored) {
        }
    }
}
