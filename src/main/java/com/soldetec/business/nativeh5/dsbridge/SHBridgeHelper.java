/*
 * Links a WebView and native code in both directions. init exposes an inner object as "_SHBridge",
 * whose postMessage splits a "namespace.method" string and calls the matching method by reflection
 * on an object registered under that namespace. The call either returns at once or answers later
 * through a CompletionHandler. Pages register event callbacks through the internal "SHBridge"
 * namespace, and these are stored by name. Lifecycle, sensor, network, foreground and download
 * events look up those names and push JSON into the page via SHBridge.handle on the main thread.
 * init must run first because it sets the WebView, and destroy detaches the observers that init
 * and registration added.
 */
package com.soldetec.business.nativeh5.dsbridge;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.nativeh5.dsbridge.constants.DsBridgeConstants;
import com.soldetec.business.nativeh5.download.DownloadListener2;
import com.soldetec.business.nativeh5.download.DownloadManager;
import com.soldetec.business.nativeh5.model.AppTask;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只展示给js使用的 辅助类
 */
public class SHBridgeHelper implements Observer {
    /**
     * Set only in init, and every script evaluation goes through it, so no event can reach the
     * page before init.
     */
    private WebView mWebView;
    /**
     * Exposed to the page as "_SHBridge"; its postMessage is the entry point for every
     * page-to-native call.
     */
    private InnerJavascriptInterface mInnerJsInterface = new InnerJavascriptInterface();


    /**
     * Maps a namespace to its bridge object. "" holds objects added with a null namespace and is
     * what parseSchema yields for names without a dot. A second object added under the same
     * namespace replaces the first.
     */
    private Map<String, Object> mJSNamespaceInterfaces = new HashMap<>();
    /**
     * Maps an event name to the callbacks the page registered for it. Writes arrive through
     * JavascriptInterface calls on the WebView's bridge thread, while reads come from observers,
     * sensors and download callbacks, hence the synchronized wrapper.
     */
    private Map<String, CallInfo> mMapRegisterMethod = Collections.synchronizedMap(new HashMap<String, CallInfo>());  //js 注册过的方法

    /**
     * Used to queue script evaluation and asynchronous bridge calls onto the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created only the first time the page registers "downloadingApp", so at most one listener is
     * added per helper.
     */
    private MyAppDownloadListener appDownloadListener; //app 下载监听


    /**
     * The internal "SHBridge" object is stored before the interface is exposed, so it exists
     * before the page can call in. The user agent suffix lets page scripts detect the bridge.
     * Subscribing to EventNotifier is what makes update receive foreground and network events.
     */
    public void init(WebView view) {
        mWebView = view;
        addInternalJavascriptObject();
        mWebView.addJavascriptInterface(mInnerJsInterface, "_SHBridge");
        WebSettings webSettings = view.getSettings();
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " _SHBridge_android");
        EventNotifier.getInstance().addObserver(this);
    }


    @Keep
    private void addInternalJavascriptObject() {
        // Registered under namespace "SHBridge", so the page reaches these methods as
        // "SHBridge.hasNativeMethod" and "SHBridge.registerMethodAsync" through postMessage, like
        // any other bridge object.
        addJavascriptObject(new Object() {
            @JavascriptInterface
            @Keep
            public JSONObject hasNativeMethod(JSONObject args) {
                // "target" is a full name such as "ui.toast", split into namespace "ui" and method
                // "toast".
                String methodName = args.optString("target").trim();
                String[] schemaArr = parseSchema(methodName);
                Method method = null;
                boolean have = false;
                Object jsb = mJSNamespaceInterfaces.get(schemaArr[0]);
                if (jsb != null) {
                    Class cls = jsb.getClass();
                    try {
                        // Looks up the asynchronous two-argument form first, then the one-argument
                        // form, matching postMessage, so the answer agrees with what a real call
                        // would find.
                        method = cls.getMethod(schemaArr[1], JSONObject.class, CompletionHandler.class);
                    } catch (Exception e) {
                        try {
                            method = cls.getMethod(schemaArr[1], JSONObject.class);
                        } catch (Exception ex) {
                        }
                    }
                    if (method != null) {
                        have = true;
                        // On API 17 and above, a method without @JavascriptInterface is reported
                        // as absent, just as postMessage refuses to call it.
                        if (Build.VERSION.SDK_INT >= 17) {
                            JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                            if (annotation == null) {
                                have = false;
                            }
                        }
                    }
                }
                // The reply is {"have":true} or {"have":false}.
                JSONObject ret = new JSONObject();
                try {
                    ret.put("have", have);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }  //js 判断是否有方法

            @JavascriptInterface
            @Keep
            public void registerMethodAsync(JSONObject args) {
                // Expects {"params":{"msg":name},"callback":...,"failCallback":...}. An empty name
                // is ignored, and registering a name again replaces its earlier callbacks.
                String methodName = args.optJSONObject("params").optString("msg").trim();
                if (!TextUtils.isEmpty(methodName)) {
                    CallInfo info = new CallInfo();
                    info.setCallback(args.optString("callback"));
                    info.setFailCallback(args.optString("failCallback"));
                    mMapRegisterMethod.put(methodName, info);
                    // "downloadingApp" also starts download listening. Repeating the registration
                    // adds no second listener, because registerAppDownloadListener checks for an
                    // existing one.
                    if ("downloadingApp".equals(methodName)) {
                        registerAppDownloadListener();
                    }
                }
            }  //js 注册方法
        }, "SHBridge");
    }

    /**
     * A null namespace is stored as "", and a null object is ignored rather than stored.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            mJSNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * Splits at the last dot: "a.b.c" gives ["a.b","c"], "foo" gives ["","foo"], and "foo." gives
     * ["foo",""].
     */
    private  String[] parseSchema(String method) {
        int pos = method.lastIndexOf('.');
        String namespace = "";
        if (pos != -1) {
            namespace = method.substring(0, pos);
            method = method.substring(pos + 1);
        }
        return new String[]{namespace, method};
    }

    /**
     * Callable from any thread; the script always runs on the main thread, where WebView expects
     * to be used.
     */
    public void evaluateJavascript(final String script) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _evaluateJavascript(script);
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread, so calls made there keep their order
        // without waiting for a queued turn.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);

        }
    }

    private void _evaluateJavascript(final String script) {
        // On API 19 and above the script's result is discarded. Older versions load the script as
        // a URL, which is why every caller builds a "javascript:" string.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            mWebView.loadUrl(script);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null && arg instanceof ActionEvent) {
            ActionEvent event = (ActionEvent) arg;
            switch (event.getType()) {
                case 4: // 前后台切换
                    if (event.getData() instanceof Boolean) {
                        CallInfo appActive = (boolean) event.getData() ? mMapRegisterMethod.get("appDidAppear") : mMapRegisterMethod.get("appDisAppear");
                        registerCallback(appActive, null);
                    }
                    break;
                case 1: // 网络变化
                    CallInfo networkChangeInfo = mMapRegisterMethod.get("networkChange");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", DeviceParams.getNetwork());
                        registerCallback(networkChangeInfo, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    //异常处理
    private JSONObject getDefault() {
        // Baseline reply for postMessage. It is returned unchanged when the namespace, method or
        // annotation check fails, and success paths overwrite its code and message in place.
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", DsBridgeConstants.CODE_METHOD_UNDEFINED);
            ret.put("message", "method undefined");
        } catch (JSONException ex1) {
            ex1.printStackTrace();
        }
        return ret;
    }



    //步数变化
    public void onStepSensorChanged(int step) {
        // Sends {"step": step} to the page only if it registered "onStepSensorChanged".
        CallInfo info = mMapRegisterMethod.get("onStepSensorChanged");
        try {
            JSONObject data = new JSONObject();
            data.put("step", step);
            registerCallback(info, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重力
    public void onGSensorChanged(float x, float y, float z) {
        // The floats widen to double for JSON. A NaN or infinite value makes put throw, which is
        // caught here, so nothing is sent for that reading.
        CallInfo info = mMapRegisterMethod.get("onGSensorChanged");
        try {
            JSONObject data = new JSONObject();
            data.put("x", x);
            data.put("y", y);
            data.put("z", z);
            registerCallback(info, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "viewDidAppear" with no data, while the overload below sends the same event with
     * {"isNeedReload": flag}.
     */
    public void onResume() {  // 视图切换到父视图
        CallInfo viewDidAppear = mMapRegisterMethod.get("viewDidAppear");
        registerCallback(viewDidAppear, null);
    }

    public void onResume(boolean isNeedReload) {  // 通知 js 是否需要刷新
        CallInfo viewDidAppear = mMapRegisterMethod.get("viewDidAppear");
        try {
            JSONObject data = new JSONObject();
            data.put("isNeedReload", isNeedReload);
            registerCallback(viewDidAppear, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onPause() {  // 视图切换到子视图
        CallInfo viewDisAppear = mMapRegisterMethod.get("viewDisAppear");
        registerCallback(viewDisAppear, null);
    }

    public void onBackForH5() {  //回退
        registerCallback(mMapRegisterMethod.get("onBackFinish"), null);
    }

    /**
     * Undoes the subscriptions made by init and by download registration; after this, update and
     * the download listener stop reaching this helper.
     */
    public void destroy() {
        EventNotifier.getInstance().deleteObserver(this);
        unRegisterAppDownloadListener();
    }


    /**
     * Public entry for firing any registered event by name; an unknown name sends nothing.
     */
    public void registerCallback(String methodName, JSONObject data) {
        registerCallback(mMapRegisterMethod.get(methodName), data);
    }

    /**
     * Builds an envelope such as
     * {"code":success,"message":"success","data":{...},"callback":"cb1","failCallback":"fb1"}. The
     * JSON text is then embedded as a literal argument in "javascript:SHBridge.handle(...)". A
     * null data value leaves the "data" key out.
     */
    private void registerCallback(CallInfo info, JSONObject data) {
        if (info == null)
            return;
        try {
            JSONObject sendData = new JSONObject();
            sendData.put("code", DsBridgeConstants.CODE_SUCCESS);
            sendData.put("message", "success");
            sendData.put("data", data);
            sendData.put("callback", info.getCallback());
            sendData.put("failCallback", info.getFailCallback());
            String code = String.format("javascript:SHBridge.handle(%s)", sendData.toString());
            evaluateJavascript(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success reply to an asynchronous call, routed through SHBridge.handle like event callbacks
     * but without a failCallback key. Nothing is sent when the call carried no callback name.
     */
    private void evaluateComplete(Object data, String callback) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(callback)) {
                json.put("callback", callback);
                json.put("code", DsBridgeConstants.CODE_SUCCESS);
                json.put("message", "success");
                json.put("data", data);
                evaluateJavascript(String.format("javascript:SHBridge.handle(%s)", json.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips SHBridge.handle and calls the named function directly with the value's string form.
     * Data {"a":1} with callback "cb7" yields "javascript:cb7({"a":1})". A plain String is
     * inserted without quotes, and null becomes the text null.
     */
    private void evaluateIdiom(Object data, String callback) {
        try {
            if (!TextUtils.isEmpty(callback)) {
                evaluateJavascript("javascript:" + callback + "(" + data + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure reply, sent to SHBridge.handleErr with the failure code, the fail-callback name and
     * the message; nothing is sent without a fail-callback name.
     */
    private void evaluateFaile(String failCallback, String message) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(failCallback)) {
                json.put("code", DsBridgeConstants.CODE_FAILE);
                json.put("failCallback", failCallback);
                json.put("message", message);
                evaluateJavascript(String.format("javascript:SHBridge.handleErr(%s)", json.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class InnerJavascriptInterface {
        @JavascriptInterface
        @Keep
        public String postMessage(String data) {  // js 调用原生插件接口 会同步调用
            // Starts from the method-undefined reply, so every early return below reports that
            // code.
            JSONObject ret = getDefault();
            try {
                // Unparsable text throws JSONException, which the outer catch logs before the
                // default reply is returned.
                final JSONObject jsonObject = new JSONObject(data);
                String methodName = jsonObject.optString("method");
                String[] schemaArr = parseSchema(methodName.trim()); //分割
                String functionName = schemaArr[1];
                final Object jsb = mJSNamespaceInterfaces.get(schemaArr[0]);
                if (jsb == null) {
                    return ret.toString();
                }
                Method method = null;
                boolean ansyn = false;
                Class cls = jsb.getClass();
                try {
                    // If an object has both signatures, the asynchronous one wins.
                    method = cls.getMethod(functionName, JSONObject.class, CompletionHandler.class);
                    ansyn = true;
                } catch (Exception e) {
                    try {
                        method = cls.getMethod(functionName, JSONObject.class);
                    } catch (Exception ec) {
                    }
                }

                if (method == null) {
                    return ret.toString();
                }

                if (Build.VERSION.SDK_INT >= 17) {
                    JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                    if (annotation == null) {
                        return ret.toString();
                    }
                }
                // Lets invoke reach the method even when its declaring class, such as an anonymous
                // bridge object, is not public.
                method.setAccessible(true);
                try {
                    // A synchronous result is returned under "data", and a null result leaves that
                    // key out.
                    if (!ansyn) {
                        Object object = method.invoke(jsb, jsonObject);
                        ret.put("code", DsBridgeConstants.CODE_SUCCESS);
                        ret.put("message", "success");
                        ret.put("data", object);
                        return ret.toString();
                    }
                    // A missing "callback" throws here, inside the inner try, so the reply carries
                    // the failure code and the method is never called.
                    final String cb = jsonObject.getString("callback");
                    final Method methodAsyn = method;
                    // The method runs later on the main thread, and postMessage returns before it
                    // does; its real result reaches the page only through the handler below.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                methodAsyn.invoke(jsb, jsonObject, new CompletionHandler() {
                                    @Override
                                    public void complete(Object retValue) {
                                        evaluateComplete(retValue, cb);
                                    }

                                    @Override
                                    public void complete() {
                                        evaluateComplete(null, cb);
                                    }

                                    @Override
                                    public void completeIdom(Object retValue) {
                                        evaluateIdiom(retValue, cb);
                                    }

                                    @Override
                                    public void faile(String msg) {
                                        // The fail-callback name is read from the original request
                                        // each time a failure is reported.
                                        evaluateFaile(jsonObject.optString("failCallback"), msg);
                                    }

                                    // Progress values have no effect through this handler.
                                    @Override
                                    public void setProgressData(Object retValue) {

                                    }
                                });
                            } catch (Exception e) {
                                // For an exception thrown inside the method, reflection wraps it,
                                // so the cause gives the method's own error text.
                                e.printStackTrace();
                                evaluateFaile(jsonObject.optString("failCallback"), String.valueOf(e.getCause() != null ? e.getCause() : e));
                            }
                        }
                    });
                    // Success here only means the call was queued, not that it finished.
                    ret.put("code", DsBridgeConstants.CODE_SUCCESS);
                    ret.put("message", "success");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret.put("code", DsBridgeConstants.CODE_FAILE);
                    ret.put("message", String.valueOf(ex.getCause() != null ? ex.getCause() : ex));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }


    /**
     * Adds at most one listener to DownloadManager for this helper.
     */
    private void registerAppDownloadListener() {
        if (appDownloadListener == null) {
            appDownloadListener = new MyAppDownloadListener();
            DownloadManager.getInstance().addListener(appDownloadListener);
        }
    }

    /**
     * Called from destroy; does nothing if download events were never registered.
     */
    private void unRegisterAppDownloadListener() {
        if (appDownloadListener != null) {
            DownloadManager.getInstance().removeListener(appDownloadListener);
        }
    }

    /**
     * Every download stage forwards the same snapshot of the task, so the page tells stages apart
     * by the status field.
     */
    private class MyAppDownloadListener implements DownloadListener2 {

        @Override
        public void onStart(AppTask task) {
            notifyJs(task);
        }

        @Override
        public void onProgress(AppTask task) {
            notifyJs(task);
        }

        @Override
        public void onFailure(AppTask task) {
            notifyJs(task);
        }

        @Override
        public void onSuccess(AppTask task) {
            notifyJs(task);
        }

        @Override
        public void onInstallFinish(AppTask task) {
            notifyJs(task);
        }

        /**
         * Sends {"pkgName","status","progress","errorMsg"} to "downloadingApp". A null field is
         * left out, and any failure is logged rather than passed to the download manager.
         */
        private void notifyJs(AppTask task) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pkgName", task.getPkgName());
                jsonObject.put("status", task.getStatus());
                jsonObject.put("progress", task.getProgress());
                jsonObject.put("errorMsg", task.getErrorMsg());
                //回调
                CallInfo info = mMapRegisterMethod.get("downloadingApp");
                registerCallback(info, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
