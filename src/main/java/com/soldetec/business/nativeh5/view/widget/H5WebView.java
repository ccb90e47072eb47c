/*
 * WebView set up for the app's H5 pages. It enables JavaScript and storage, turns caching off,
 * removes three named JavaScript interfaces, and attaches a bridge helper through which JsApi and
 * AdJsApi are exposed to page script. Native lifecycle, back, step and accelerometer events reach
 * the page through the same helper. Downloads are handed off as an ACTION_VIEW intent. The API
 * objects are added only for a ComponentActivity context, so getPageId returns an empty string
 * otherwise.
 */
package com.soldetec.business.nativeh5.view.widget;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

import com.soldetec.business.nativeh5.dsbridge.SHBridgeHelper;
import com.soldetec.business.nativeh5.dsbridge.api.AdJsApi;
import com.soldetec.business.nativeh5.dsbridge.api.JsApi;

/**
 * WebView 初始化处理
 *
 */
public class H5WebView extends WebView implements SensorEventListener {

    protected Context context;
    private ScrollChangedCallback scrollListener;
    /**
     * Initialised with this view in init; destroy tears it down before WebView.destroy runs.
     */
    private SHBridgeHelper bridgeHelper = new SHBridgeHelper();
    private JsApi jsApi;
    private AdJsApi adJsApi;
    private SensorManager sensorManager;

    /**
     * Each download URL is opened with ACTION_VIEW. A failure such as no matching activity is
     * caught and printed, and nothing is downloaded.
     */
    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public H5WebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from the constructor, so an override in a subclass runs before that subclass's own
     * field initialisers.
     */
    protected void init(Context context) {
        this.context = context;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setDownloadListener(downloadListener);
        // 移除系统注入的js接口
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        // LOAD_NO_CACHE makes each load fetch from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, http resources on https pages are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        bridgeHelper.init(this);

        // jsApi is registered under the null namespace and adJsApi under "ad".
        if(context instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity)context;
            jsApi = new JsApi(activity, this);
            bridgeHelper.addJavascriptObject(jsApi, null);

            adJsApi = new AdJsApi(activity, this);
            bridgeHelper.addJavascriptObject(adJsApi, "ad");
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback listener) {
        this.scrollListener = listener;
    }

    public interface ScrollChangedCallback {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public void onBackForH5() {
        bridgeHelper.onBackForH5();
    }

    @Override
    public void destroy() {
        bridgeHelper.destroy();
        super.destroy();
    }

    public void onStepChanged(int step) {
        bridgeHelper.onStepSensorChanged(step);
    }

    /**
     * Only the bridge is notified; WebView.onResume is not called here, and pause likewise does
     * not call WebView.onPause.
     */
    public void resume() {
        bridgeHelper.onResume();
    }

    public void resumeWithFlag(boolean flag) {
        bridgeHelper.onResume(flag);
    }

    public void pause() {
        bridgeHelper.onPause();
    }

    public String getPageId() {
        if(jsApi != null) {
            return jsApi.getPageId();
        }

        return "";
    }

    @Override
    public void loadUrl(final String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void registerGSensor() {
        // The SensorManager is fetched on first registration. unregisterGSensor relies on it, so
        // it must follow registerGSensor.
        if(sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_UI delivers readings at a rate suited to UI updates, each passing through
        // onSensorChanged.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void unregisterGSensor() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // For the accelerometer, values 0 to 2 are acceleration along x, y and z in m/s². A
            // malformed event is caught, so one bad reading does not stop the stream to the
            // bridge.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            bridgeHelper.onGSensorChanged(x, y, z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
