/*
 * Downloads a JSON array of environment signatures from a URL and probes the running environment
 * against each entry. The first entry whose class, method, field or file probe hits has its name
 * and match text stored in shared preferences, and then every non-null callback registered with
 * XMServiceManager is notified. getEmulatorName and getEmulatorMatchValue read those stored
 * values, so results from earlier runs stay visible. isRequesting stops overlapping fetches, and
 * fetchConfigSuccess stops any fetch after one response parses as an array. The parse and probes
 * are handed to XMThreadManager.execute.
 */
package com.xm.xmcommon.business.envcheck;

import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.storage.XMCommonSpManager;
import com.xm.xmcommon.interfaces.IEmulatorCheckCallback;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmcommon.util.XMFileUtil;
import com.xm.xmcommon.util.XMReflectUtil;
import com.xm.xmcommon.util.XMStringUtil;
import com.xm.xmcommon.util.XMThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppEnvCheckManager {
    /**
     * Volatile, so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AppEnvCheckManager manager;
    // 是否正在请求配置信息
    private boolean isRequesting = false;
    // 请求到配置信息标志
    private boolean fetchConfigSuccess = false;

    private AppEnvCheckManager() {

    }

    public static AppEnvCheckManager getInstance() {
        if (manager == null) {
            synchronized (AppEnvCheckManager.class) {
                if (manager == null) {
                    manager = new AppEnvCheckManager();
                }
            }
        }
        return manager;
    }

    public String getEmulatorName() {
        // Returns "" until a match has been stored. The value is only ever overwritten, never
        // cleared here.
        return XMCommonSpManager.getInstance().getString("key_emulator_check_name", "");
    }

    public String getEmulatorMatchValue() {
        return XMCommonSpManager.getInstance().getString("key_emulator_check_match_value", "");
    }

    public void tryRequestConfig(String url) {
        if (XMStringUtil.isEmpty(url)) {
            return;
        }
        // 1.已经请求过配置并解析成功，不重复请求
        if (fetchConfigSuccess) {
            return;
        }
        // 2.正在请求中，不重复请求
        if (isRequesting) {
            return;
        }
        // Set before the request goes out and cleared in both callbacks.
        isRequesting = true;
        XMRequestParams requestParams =
                new XMRequestParams.Builder()
                        .setUrl(url)
                        .get()
                        .build();

        XMHttpRequestManager.request(requestParams, new XMRequestCallback() {
            @Override
            public void onSuccess(final String result) {
                // Cleared before parsing. If the body is not a JSON array, fetchConfigSuccess
                // stays false and a later call fetches again.
                isRequesting = false;
                XMThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONArray configArray = new JSONArray(result);
                            // Set as soon as the array parses, so even a result with no match
                            // blocks further fetches for this instance.
                            fetchConfigSuccess = true;
                            // 开始执行比对任务
                            AppEnvCheckResultInfo checkResult = doCheckEmulatorTaskByConfig(configArray);
                            // A null result means no entry matched or parsing failed inside
                            // doCheckEmulatorTaskByConfig.
                            if (checkResult != null && checkResult.checkSuccess()) {
                                // 存储结果
                                XMCommonSpManager.getInstance().putString("key_emulator_check_name", checkResult.getEmulatorName());
                                XMCommonSpManager.getInstance().putString("key_emulator_check_match_value", checkResult.getEmulatorMatchValue());
                                // 发出回调
                                List<IEmulatorCheckCallback> list = XMServiceManager.getInstance().getEmulatorCheckCallbackList();
                                if (list != null) {
                                    for (IEmulatorCheckCallback callback : list) {
                                        if (callback != null) {
                                            callback.onCheckSuccess();
                                        }
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            // Also catches exceptions thrown by callbacks. Such an exception ends
                            // the loop, so later callbacks in the list are not called.
                            t.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // Only the in-flight flag is cleared, so the next tryRequestConfig retries.
                isRequesting = false;
            }
        });
    }

    /**
     * Builds one config per JSON object, skipping elements that are not objects, then returns a
     * result for the first named entry in array order that matches. It returns null when nothing
     * matches or an exception occurs.
     */
    public AppEnvCheckResultInfo doCheckEmulatorTaskByConfig(JSONArray configArray) {
        try {
            List<AppEnvConfigInfo> list = new ArrayList<>();
            int length = configArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = configArray.optJSONObject(i);
                if (jsonObject != null) {
                    AppEnvConfigInfo configInfo = new AppEnvConfigInfo();
                    // optString gives "" for a missing name, and such entries are skipped by the
                    // check below.
                    configInfo.setName(jsonObject.optString("name"));
                    configInfo.setClassList(jsonArray2List(jsonObject.optJSONArray("class")));
                    configInfo.setMethodList(jsonArray2List(jsonObject.optJSONArray("method")));
                    // The JSON key "field" feeds setFiledList, which checkAssignEmulatorIsMatch
                    // reads back through getFiledList.
                    configInfo.setFiledList(jsonArray2List(jsonObject.optJSONArray("field")));
                    configInfo.setFileList(jsonArray2List(jsonObject.optJSONArray("file")));

                    list.add(configInfo);
                }
            }

            for (AppEnvConfigInfo configInfo : list) {
                if (XMStringUtil.isEmpty(configInfo.getName())) {
                    continue;
                }
                // 配置信息判断当前环境是否匹配
                String matchValue = checkAssignEmulatorIsMatch(configInfo);
                if (!XMStringUtil.isEmpty(matchValue)) {
                    AppEnvCheckResultInfo result = new AppEnvCheckResultInfo();
                    result.setEmulatorName(configInfo.getName());
                    result.setEmulatorMatchValue(matchValue);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String checkAssignEmulatorIsMatch(AppEnvConfigInfo configInfo) {
        if (configInfo == null) {
            return null;
        }
        List<String> classArray = configInfo.getClassList();
        if (classArray != null && classArray.size() > 0) {
            for (String className : classArray) {
                // The first name for which XMReflectUtil.hasClass returns true wins, and later
                // lists are not probed.
                if (XMReflectUtil.hasClass(className)) {
                    return "class = " + className;
                }
            }
        }

        List<String> methodArray = configInfo.getMethodList();
        if (methodArray != null && methodArray.size() > 0) {
            for (String methodName : methodArray) {
                if (XMReflectUtil.hasMethod(methodName)) {
                    return "method = " + methodName;
                }
            }
        }

        List<String> fieldArray = configInfo.getFiledList();
        if (fieldArray != null && fieldArray.size() > 0) {
            for (String fieldName : fieldArray) {
                if (XMReflectUtil.hasField(fieldName)) {
                    return "field = " + fieldName;
                }
            }
        }

        List<String> fileArray = configInfo.getFileList();
        if (fileArray != null && fileArray.size() > 0) {
            for (String filePath : fileArray) {
                if (XMFileUtil.isFileExists(filePath)) {
                    return "file = " + filePath;
                }
            }
        }
        // Reached when all four lists are empty or no probe hit.
        return null;
    }

    /**
     * A missing or empty array yields an empty list rather than null.
     */
    private List<String> jsonArray2List(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // optString turns non-string elements into their string form instead of failing.
                list.add(array.optString(i));
            }
        }
        return list;
    }

}
