/*
 * Short-lived relay screen for push taps. Each incoming intent, whether at creation or through
 * onNewIntent, is routed by PushRouter using the JSON in the parm1 extra. The screen then finishes
 * when it is paused or one second later, whichever comes first. The shouldFinish flag makes finish
 * run only once, and onDestroy removes the pending timer.
 */
package com.soldetec.business.push;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseActivity;

public class PushJumpActivity extends BaseActivity {
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean shouldFinish = true;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a5);
        routeIntent(getIntent());
        scheduleFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeIntent(intent);
        scheduleFinish();
    }

    private void routeIntent(Intent intent) {
        String str = "";
        if (intent != null) {
            str = intent.getStringExtra("parm1");
            // A missing or empty parm1 falls back to push_type 0. A null intent passes an empty
            // string instead, which PushRouter cannot parse and therefore also treats as type 0.
            if (TextUtils.isEmpty(str)) {
                str = "{\"push_type\":0}";
            }
        }
        PushRouter.start(this, str);
    }

    // Close this transparent relay screen shortly after routing.
    private void scheduleFinish() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PushJumpActivity.this.shouldFinish) {
                    PushJumpActivity.this.shouldFinish = false;
                    PushJumpActivity.this.finish();
                }
            }
        }, 1000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing finishes the relay at once instead of waiting for the timer.
        if (this.shouldFinish) {
            this.shouldFinish = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed finish so it cannot run against a destroyed activity.
        this.handler.removeCallbacksAndMessages((Object) null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every launch from this screen uses these enter and exit animations.
        overridePendingTransition(R.anim.ab, R.anim.ac);
    }
}
