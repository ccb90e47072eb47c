package com.xm.xmcommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.base.XMParamFade;
import com.xm.xmcommon.business.envcheck.AppEnvCheckManager;
import com.xm.xmcommon.business.storage.XMCommonSpManager;
import com.xm.xmcommon.util.XMAppInfoUtil;
import com.xm.xmcommon.util.XMStringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device, app and account values sent with requests. Getters never return null ("" when a value
 * is unknown); each map getter returns a new mutable HashMap that callers may change.
 *
 * Common params ("getAppCommonParamMap"), all strings:
 *   deviceid, oaid, os ("Android"), osversion, device (model), brand, apptypeid, appsubid,
 *   appqid (qid with install date), appcqid (qid without), appver, appverint, appsmallver,
 *   installdate, network, accid, muid, userinfo (JSON object text, see XMParamFade.getUserInfo).
 * Second map: the same minus the account keys (accid, muid, userinfo).
 * Risk-control map: deviceid, oaid, smdeviceid, androidid, installtime, appinfo, emulator,
 *   emulatorvalue.
 */
public class XMParam {
    private static final String KEY_DEVICE_ID = "key_device_id";
    // A value many old devices share; it does not identify one device.
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static Context context() {
        return XMGlobal.getContext();
    }

    /**
     * ANDROID_ID when the device has a usable one, else a random UUID; chosen on the first call
     * after preInit and kept, so it stays the same across starts.
     */
    public static synchronized String getDeviceId() {
        String deviceId = XMCommonSpManager.getInstance().getString(KEY_DEVICE_ID, null);
        if (!XMStringUtil.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = getAndroidId();
        if (XMStringUtil.isEmpty(deviceId) || SHARED_ANDROID_ID.equals(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        if (context() != null) {
            XMCommonSpManager.getInstance().putString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    private static String getAndroidId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            return XMStringUtil.nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * "" until the OAID fetch started by XMCommonManager.init has finished, and where the device
     * has none.
     */
    public static String getOaid() {
        return XMCommonSpManager.getInstance().getString(XMCommonManager.KEY_OAID, "");
    }

    public static String getAppSubId() {
        return XMStringUtil.nonNull(XMGlobal.getAppSubId());
    }

    public static String getCleanAppQid() {
        return XMStringUtil.nonNull(XMGlobal.getCleanAppQid());
    }

    public static String getAppQid() {
        return XMStringUtil.nonNull(XMGlobal.getAppQid());
    }

    public static String getAppVer() {
        return XMStringUtil.nonNull(XMGlobal.getAppVer());
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return XMStringUtil.nonNull(Build.VERSION.RELEASE);
    }

    public static String getDevice() {
        return XMStringUtil.nonNull(Build.MODEL);
    }

    /**
     * The install date the library recorded on its first init (yyMMdd), the one in the qid.
     */
    public static String getInstallTime() {
        return XMStringUtil.nonNull(XMGlobal.getInstallDate());
    }

    /**
     * The system's first-install time of the package, in ms since the epoch ("" when unknown).
     */
    public static String getInstallTimeForRiskControl() {
        long time = XMAppInfoUtil.getFirstInstallTime(context());
        return time > 0 ? String.valueOf(time) : "";
    }

    /**
     * No location source is part of the library: the region is not known on the device and is
     * sent as "".
     */
    public static String getProvince() {
        return "";
    }

    public static String getCity() {
        return "";
    }

    public static String getDistrict() {
        return "";
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "mobile" (other cellular), "ethernet", "other", or "none"
     * when there is no connection or it cannot be read.
     */
    public static String getNetwork() {
        Context context = context();
        if (context == null) {
            return "none";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_ETHERNET:
                    return "ethernet";
                case ConnectivityManager.TYPE_MOBILE:
                    return mobileGeneration(info.getSubtype());
                default:
                    return "other";
            }
        } catch (Throwable t) {
            return "none";
        }
    }

    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * The ShuMei device id comes from ShuMei's anti-fraud SDK, which is not part of this build:
     * "".
     */
    public static String getSmDeviceId() {
        return "";
    }

    /**
     * JSON object text: packagename, appname, appver, appvercode.
     */
    public static String getAppInfo() {
        Context context = context();
        JSONObject json = new JSONObject();
        try {
            json.put("packagename", context == null ? "" : context.getPackageName());
            json.put("appname", XMAppInfoUtil.getAppName(context));
            json.put("appver", getAppVer());
            json.put("appvercode", String.valueOf(XMAppInfoUtil.getVersionCode(context)));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The invite code and source a shared install came with; "" when none (and after
     * XMCommonManager.clearInviteInfoAfterLogin).
     */
    public static String getShareInstallInviteCode() {
        return XMCommonSpManager.getInstance().getString(XMCommonManager.KEY_INVITE_CODE, "");
    }

    public static String getShareInstallFrom() {
        return XMCommonSpManager.getInstance().getString(XMCommonManager.KEY_INVITE_FROM, "");
    }

    public static Map<String, String> getAppCommonParamMap() {
        Map<String, String> map = getSecondAppCommonParamMap();
        map.put("accid", XMParamFade.getAccid());
        map.put("muid", XMParamFade.getMuid());
        map.put("userinfo", XMParamFade.getUserInfo());
        return map;
    }

    public static Map<String, String> getSecondAppCommonParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", getDeviceId());
        map.put("oaid", getOaid());
        map.put("os", getOs());
        map.put("osversion", getOsVersion());
        map.put("device", getDevice());
        map.put("brand", XMStringUtil.nonNull(Build.BRAND));
        map.put("apptypeid", XMStringUtil.nonNull(XMGlobal.getAppTypeId()));
        map.put("appsubid", getAppSubId());
        map.put("appqid", getAppQid());
        map.put("appcqid", getCleanAppQid());
        map.put("appver", getAppVer());
        map.put("appverint", XMStringUtil.nonNull(XMGlobal.getAppVerInt()));
        map.put("appsmallver", XMStringUtil.nonNull(XMGlobal.getAppSmallVer()));
        map.put("installdate", getInstallTime());
        map.put("network", getNetwork());
        return map;
    }

    public static Map<String, String> getRiskControlAppCommonMap() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceid", getDeviceId());
        map.put("oaid", getOaid());
        map.put("smdeviceid", getSmDeviceId());
        map.put("androidid", getAndroidId());
        map.put("installtime", getInstallTimeForRiskControl());
        map.put("appinfo", getAppInfo());
        map.put("emulator", AppEnvCheckManager.getInstance().getEmulatorName());
        map.put("emulatorvalue", AppEnvCheckManager.getInstance().getEmulatorMatchValue());
        return map;
    }
}
