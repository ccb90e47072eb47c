/*
 * Gathers device, install, location, network and account values for request parameters behind one
 * static facade. Most getters pass straight through to com.xm.xmcommon.XMParam. The account
 * getters ask AccountManager using the context from AppHolder, and the privacy flag comes from
 * GlobalPrefs. Each of the two map builders takes a map from XMParam and adds one key of its own
 * before returning it.
 */
package com.soldetec.business.app.device;

import com.soldetec.business.AppHolder;
import com.soldetec.business.app.account.manager.AccountManager;
import com.soldetec.business.common.globalprefs.GlobalPrefs;

import java.util.Map;

public class DeviceParams {
    /**
     * Public and mutable. It starts empty and getReferrer returns whatever a caller last assigned.
     */
    public static String referrer = "";

    public static String getDeviceId() {
        return com.xm.xmcommon.XMParam.getDeviceId();
    }

    public static String getUserId() {
        return AccountManager.getInstance(AppHolder.getContext()).getAccid();
    }

    public static String getAppSubId() {
        return com.xm.xmcommon.XMParam.getAppSubId();
    }

    public static String getCleanAppQid() {
        return com.xm.xmcommon.XMParam.getCleanAppQid();
    }

    public static String getAppVersion() {
        return com.xm.xmcommon.XMParam.getAppVer();
    }

    public static String getOsVersion() {
        return com.xm.xmcommon.XMParam.getOsVersion();
    }

    public static String getDeviceModel() {
        return com.xm.xmcommon.XMParam.getDevice();
    }

    public static String getInstallTime() {
        return com.xm.xmcommon.XMParam.getInstallTime();
    }

    public static String getProvince() {
        return com.xm.xmcommon.XMParam.getProvince();
    }

    public static String getCity() {
        return com.xm.xmcommon.XMParam.getCity();
    }

    public static String getDistrict() {
        return com.xm.xmcommon.XMParam.getDistrict();
    }

    public static String getNetwork() {
        return com.xm.xmcommon.XMParam.getNetwork();
    }

    public static String getReferrer() {
        return referrer;
    }

    public static Map<String, String> getAppCommonParams() {
        // put overwrites any "appsubid" already in the map with getAppSubId. HttpHelper.execute
        // merges this map into every request that keeps common parameters on.
        Map<String, String> params = com.xm.xmcommon.XMParam.getAppCommonParamMap();
        params.put("appsubid", getAppSubId());
        return params;
    }

    public static Map<String, String> getSecondAppCommonParams() {
        return com.xm.xmcommon.XMParam.getSecondAppCommonParamMap();
    }

    public static Map<String, String> getRiskControlParams() {
        Map<String, String> params = com.xm.xmcommon.XMParam.getRiskControlAppCommonMap();
        // getDefaultValue returns an empty string, so "appinfolist" is always empty here.
        params.put("appinfolist", getDefaultValue());
        return params;
    }

    public static String getSmDeviceId() {
        return com.xm.xmcommon.XMParam.getSmDeviceId();
    }

    public static String getInstallTimeForRiskControl() {
        return com.xm.xmcommon.XMParam.getInstallTimeForRiskControl();
    }

    public static String getAppInfo() {
        return com.xm.xmcommon.XMParam.getAppInfo();
    }

    public static String getDefaultValue() {
        return "";
    }

    public static String getVersionName() {
        return getAppVersion();
    }

    public static String getAccountToken() {
        return AccountManager.getInstance(AppHolder.getContext()).getLoginToken();
    }

    public static String getAccountSession() {
        return AccountManager.getInstance(AppHolder.getContext()).getAccount();
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance(AppHolder.getContext()).isLogin();
    }

    public static boolean isPrivacyAgreed() {
        // Reads the stored consent flag, which is false until true has been stored under this key.
        return GlobalPrefs.getBoolean("key_agree_app_privacy_policy", false);
    }

    public static String getLoggedInFlag() {
        // The value comes from isDefaultPlatform rather than isLogin: "1" when the account is on
        // the default platform, otherwise "0".
        return AccountManager.getInstance(AppHolder.getContext()).isDefaultPlatform() ? "1" : "0";
    }

    public static String getShareInstallInviteCode() {
        return com.xm.xmcommon.XMParam.getShareInstallInviteCode();
    }

    public static String getShareInstallFrom() {
        return com.xm.xmcommon.XMParam.getShareInstallFrom();
    }
}
