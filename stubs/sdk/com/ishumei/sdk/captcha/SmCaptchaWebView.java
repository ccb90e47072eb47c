// Stand-in for the ShuMei captcha SDK (com.ishumei.sdk.captcha.SmCaptchaWebView): the captcha view.
// initWithOption shows a plain "tap to verify" panel and reports onReady; a tap passes the check
// and reports onSuccess with a made-up rid (date and time plus random hex, the shape of ShuMei's
// request ids) and validate = true. No web page, no network.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * This stub extends TextView and loads no page, whereas ShuMei's SmCaptchaWebView is a WebView
 * that runs the captcha as a web page.
 */
public class SmCaptchaWebView extends TextView {
    private static final int SMCAPTCHA_SUCCESS = 0;
    private static final int SMCAPTCHA_SDK_OPTION_NOTFULL = 1001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SmOption option;
    private ResultListener listener;
    private boolean verified;

    public SmCaptchaWebView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(0xFFF2F3F5);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    /** Sets the captcha up and shows it; 0 when the option is complete. */
    public int initWithOption(SmOption option, ResultListener listener) {
        this.option = option;
        this.listener = listener;
        if (option == null || isEmpty(option.getOrganization()) || isEmpty(option.getAppId())) {
            setText("");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SmCaptchaWebView.this.listener != null) {
                        SmCaptchaWebView.this.listener.onError(SMCAPTCHA_SDK_OPTION_NOTFULL);
                    }
                }
            });
            return SMCAPTCHA_SDK_OPTION_NOTFULL;
        }
        show();
        return SMCAPTCHA_SUCCESS;
    }

    public void reloadCaptcha() {
        if (option != null && listener != null) {
            show();
        }
    }

    private void show() {
        verified = false;
        setText("Tap to verify");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReady();
                }
            }
        });
    }

    private void verify() {
        if (verified || listener == null || option == null) {
            return;
        }
        verified = true;
        setText("Verified");
        String rid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        listener.onSuccess(rid, true);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean validate);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String deviceId;

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
