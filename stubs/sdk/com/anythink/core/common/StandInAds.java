// Stand-in for TopOn/AnyThink SDK internals: what the stand-in ad formats share. Callbacks go to the
// main Looper like the SDK's; each load fills at once with one ad whose ATAdInfo has fixed, plausible
// values for its format; full-screen formats show a plain full-screen dialog (a label and a
// countdown, no network, no real ad) and splash ads a plain view in the app's container.
package com.anythink.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class StandInAds {
    public static final String SDK_VERSION = "6.4.0-standin";

    public static final String FORMAT_SPLASH = "Splash";
    public static final String FORMAT_INTERSTITIAL = "Interstitial";
    public static final String FORMAT_NATIVE = "Native";
    public static final String FORMAT_REWARDED_VIDEO = "RewardedVideo";

    /** Network firm ids as TopOn numbers them. */
    public static final int NETWORK_GDT = 8;
    public static final int NETWORK_KUAISHOU = 28;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> scenarios = new HashMap<>();

    private StandInAds() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * One placement's loading: a load fills on the main Looper (an empty placement id fails with
     * 3001), and a load asked for while one is under way is dropped.
     */
    public static final class Loader {
        private boolean loading;

        public void load(String placementId, Runnable filled, Consumer<AdError> failed) {
            if (loading) {
                return;
            }
            loading = true;
            post(() -> {
                loading = false;
                if (placementId == null || placementId.isEmpty()) {
                    failed.accept(new AdError("3001", "placementId is empty"));
                } else {
                    filled.run();
                }
            });
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /** Records the scenario entered for a placement (entryAdScenario); the next ad carries it. */
    public static synchronized void enterScenario(String placementId, String scenarioId) {
        scenarios.put(placementId == null ? "" : placementId, scenarioId == null ? "" : scenarioId);
    }

    private static synchronized String scenarioOf(String placementId) {
        String scenario = scenarios.get(placementId == null ? "" : placementId);
        return scenario == null ? "" : scenario;
    }

    /**
     * The info of a freshly filled ad. Rewarded video fills from Kuaishou, the other formats from
     * GDT; the eCPM (CNY per thousand impressions) is fixed per format.
     */
    public static ATAdInfo newAdInfo(String placementId, String format) {
        int network = FORMAT_REWARDED_VIDEO.equals(format) ? NETWORK_KUAISHOU : NETWORK_GDT;
        double ecpm;
        if (FORMAT_REWARDED_VIDEO.equals(format)) {
            ecpm = 45.0;
        } else if (FORMAT_SPLASH.equals(format)) {
            ecpm = 30.0;
        } else if (FORMAT_INTERSTITIAL.equals(format)) {
            ecpm = 25.0;
        } else {
            ecpm = 18.0;
        }
        return new ATAdInfo(placementId, format, network, ecpm, scenarioOf(placementId));
    }

    public static boolean canShowOn(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The ad's face: "AD", a title and a line of text on a plain coloured background. */
    public static View adFace(Context context, String title, String text, int color) {
        LinearLayout face = new LinearLayout(context);
        face.setOrientation(LinearLayout.VERTICAL);
        face.setGravity(Gravity.CENTER);
        face.setBackgroundColor(color);
        TextView badge = new TextView(context);
        badge.setText("AD");
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        face.addView(badge);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setPadding(0, dp(context, 12), 0, 0);
        face.addView(titleView);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xCCFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        face.addView(textView);
        return face;
    }

    /** A label in the top right corner, for the countdown and the close/skip action. */
    public static TextView cornerLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setBackgroundColor(0x66000000);
        int pad = dp(context, 8);
        label.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(pad, pad * 4, pad, pad);
        label.setLayoutParams(params);
        return label;
    }

    /** Events of a full-screen ad. */
    public interface ScreenListener {
        void onShown();

        void onClicked();

        /** The ad ran its full time (a video played to the end). */
        void onFinished();

        /** The screen is gone, after onFinished or after the user closed it early. */
        void onClosed();
    }

    /**
     * Shows a full-screen ad for durationMillis with a countdown, then finishes and closes it.
     * A tap on the ad is a click; when closable, the corner label closes it at once. Returns
     * false when the activity can't show it.
     */
    public static boolean showFullScreen(Activity activity, String title, String text, int color,
                                         final long durationMillis, final boolean closable,
                                         final ScreenListener listener) {
        if (!canShowOn(activity)) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        View face = adFace(activity, title, text, color);
        root.addView(face, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView corner = cornerLabel(activity);
        root.addView(corner);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final boolean[] closed = {false};
        final long endAt = android.os.SystemClock.uptimeMillis() + durationMillis;
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                if (closed[0]) {
                    return;
                }
                closed[0] = true;
                try {
                    dialog.dismiss();
                } catch (RuntimeException ignored) {
                    // The window went away with its activity.
                }
                listener.onClosed();
            }
        };
        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (closed[0]) {
                    return;
                }
                long left = endAt - android.os.SystemClock.uptimeMillis();
                if (left <= 0) {
                    listener.onFinished();
                    close.run();
                    return;
                }
                long seconds = (left + 999) / 1000;
                corner.setText(closable ? seconds + "s  ×" : seconds + "s");
                postDelayed(this, Math.min(left, 1000));
            }
        };
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!closed[0]) {
                    listener.onClicked();
                }
            }
        });
        if (closable) {
            corner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel(tick);
                    close.run();
                }
            });
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            return false;
        }
        // Like the SDK, the show callback arrives after show() returns.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onShown();
                tick.run();
            }
        });
        return true;
    }
}
