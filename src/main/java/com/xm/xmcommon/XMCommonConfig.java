/*
 * Holds the host app's identity strings, feature flags, callbacks and an optional executor in one
 * object, which the nested Builder fills in field by field and build returns. The outer class
 * exposes only getters, so its values can be changed only through the Builder that made it.
 */
package com.xm.xmcommon;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.interfaces.IXMCustomParams;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * What the host app hands to XMCommonManager.preInit. Built only through Builder; values not set
 * stay null / false.
 */
public class XMCommonConfig {
    /**
     * Identity strings are stored exactly as given, with no trimming or empty check, and are null
     * when never set.
     */
    private String appTypeId;
    private String appSubId;
    private String appQid;
    private String smallVer;
    /**
     * All four flags default to false when their setter is not called.
     */
    private boolean test;
    private boolean logEnable;
    private boolean notCollectAllSceneOpenLog;
    private boolean supportAttributionAdAndCreative;
    private IXMCustomParams customParams;
    private ShuMeiParamConfig shuMeiParamConfig;
    /**
     * Null unless the host supplies one through the Builder.
     */
    private ExecutorService executorService;
    private IAttributionInfoListener attributionInfoListener;
    private IOaidCallback oaidInitListener;
    /**
     * Kept by reference and not copied, so later changes to the caller's map show through
     * getHistoryParams.
     */
    private Map<String, String> historyParams;

    /**
     * Private, so instances come only from Builder.
     */
    private XMCommonConfig() {
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getAppSubId() {
        return appSubId;
    }

    /**
     * The channel qid without install date; XMGlobal appends the date.
     */
    public String getAppQid() {
        return appQid;
    }

    public String getSmallVer() {
        return smallVer;
    }

    public boolean isTest() {
        return test;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public boolean isNotCollectAllSceneOpenLog() {
        return notCollectAllSceneOpenLog;
    }

    public boolean isSupportAttributionAdAndCreative() {
        return supportAttributionAdAndCreative;
    }

    public IXMCustomParams getCustomParams() {
        return customParams;
    }

    public ShuMeiParamConfig getShuMeiParamConfig() {
        return shuMeiParamConfig;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public IAttributionInfoListener getAttributionInfoListener() {
        return attributionInfoListener;
    }

    /**
     * Told, like the callbacks added through XMServiceManager.addOaidCallback, when the OAID
     * fetch has finished.
     */
    public IOaidCallback getOaidInitListener() {
        return oaidInitListener;
    }

    /**
     * qid and install date kept by an earlier install ("clean_qid", "install_date"); see
     * HistoryParamHandlerUtil.
     */
    public Map<String, String> getHistoryParams() {
        return historyParams;
    }

    public static class Builder {
        /**
         * Each Builder owns a single config instance from the start, and every setter writes
         * straight into it.
         */
        private final XMCommonConfig config = new XMCommonConfig();

        /**
         * Setters may be called in any order and repeated; the last value set wins.
         */
        public Builder setAppTypeId(String appTypeId) {
            config.appTypeId = appTypeId;
            return this;
        }

        public Builder setAppSubId(String appSubId) {
            config.appSubId = appSubId;
            return this;
        }

        public Builder setAppQid(String appQid) {
            config.appQid = appQid;
            return this;
        }

        public Builder setSmallVer(String smallVer) {
            config.smallVer = smallVer;
            return this;
        }

        public Builder setTest(boolean test) {
            config.test = test;
            return this;
        }

        public Builder setCustomParams(IXMCustomParams customParams) {
            config.customParams = customParams;
            return this;
        }

        public Builder setShuMeiParamConfig(ShuMeiParamConfig shuMeiParamConfig) {
            config.shuMeiParamConfig = shuMeiParamConfig;
            return this;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            config.executorService = executorService;
            return this;
        }

        public Builder setAttributionInfoListener(IAttributionInfoListener listener) {
            config.attributionInfoListener = listener;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            config.logEnable = logEnable;
            return this;
        }

        public Builder setNotCollectAllSceneOpenLog(boolean notCollectAllSceneOpenLog) {
            config.notCollectAllSceneOpenLog = notCollectAllSceneOpenLog;
            return this;
        }

        public Builder setOaidInitListener(IOaidCallback oaidInitListener) {
            config.oaidInitListener = oaidInitListener;
            return this;
        }

        public Builder setHistoryParams(Map<String, String> historyParams) {
            config.historyParams = historyParams;
            return this;
        }

        /**
         * Does no checks and returns the same instance on every call, so a value set after build
         * also changes configs already returned.
         */
        public XMCommonConfig build() {
            return config;
        }
    }
}
