/*
 * A navigation overlay for the workout video, driven by two message loops on a main-looper
 * Handler. Message 1 runs a 3-2-1 count that animates countdownText with scaleIn, and message 2
 * runs a seconds countdown in hintPanel with a circular progress. Each loop reposts itself every
 * 1000 ms while its gate flag (counting for 1, tickActive for 2) is true, and returns without
 * reposting once the flag is false. When message 2 reaches the end, it hides the panel and calls
 * NavigationListener.
 */
package com.soldetec.business.fitness.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.helper.AnimationHelper;
import com.soldetec.common.manager.FontManager;

public class VideoNavigationView extends RelativeLayout {

    private TextView countdownText;
    private FitnessCircleProgressView progressCircle;
    private TextView labelView;
    private TextView subLabelView;
    private TextView tipView;
    private LinearLayout bottomBar;
    private RelativeLayout overlayLayer;
    private LinearLayout actionRow;
    private TextView hintText;
    private ImageView iconView;
    private RelativeLayout hintPanel;
    private TextView skipText;
    private TextView countText;
    private FitnessCircleProgressView countProgress;
    /**
     * Holds the most recent AnimatorSet returned by scaleIn.
     */
    private AnimatorSet animator;
    private boolean finished;
    private boolean counting;

    private int preCountdown = 3;
    private int remaining = 10;
    private int totalSeconds = 10;

    /**
     * Record the time of the latest displayed pulse and tick.
     */
    private long lastPulseTime;
    private long lastTickTime;
    private boolean tickActive;

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Returning without reposting ends the loop, so clearing counting stops it at
                    // the next message.
                    if (!counting) {
                        return;
                    }
                    // The messages at 0, 1 and 2 seconds show 3, 2 and 1. The fourth message finds
                    // 0, resets the count to 3, clears counting and sets finished.
                    if (preCountdown > 0) {
                        countdownText.setText(String.valueOf(preCountdown));
                        animator = AnimationHelper.scaleIn(countdownText, new AnimationHelper.EndListener() {
                            @Override
                            public void onFinished() {
                                // The text is hidden when each scale animation ends.
                                countdownText.setVisibility(INVISIBLE);
                            }
                        });
                        handler.sendEmptyMessageDelayed(1, 1000);
                        preCountdown--;
                        lastPulseTime = System.currentTimeMillis();
                    } else {
                        preCountdown = 3;
                        counting = false;
                        finished = true;
                    }
                    break;
                }
                case 2: {
                    if (!tickActive) {
                        return;
                    }
                    skipText.setText(R.string.g0);
                    // Because 0 is still shown, totalSeconds 10 takes eleven messages to show 10
                    // down to 0, and the twelfth one ends the countdown.
                    if (remaining >= 0) {
                        countText.setText(String.valueOf(remaining));
                        lastTickTime = System.currentTimeMillis();
                        // The fraction elapsed: remaining 10 gives 0, 4 gives 0.6 and 0 gives 1.0.
                        // A totalSeconds of 0 is divided as 1.
                        countProgress.setProgress((totalSeconds - remaining) * 1f / (totalSeconds == 0 ? 1 : totalSeconds));
                        handler.sendEmptyMessageDelayed(2, 1000);
                        remaining--;
                    } else {
                        // Resets to the literal 10, not to totalSeconds.
                        remaining = 10;
                        countText.setText("0");
                        countProgress.setProgress(1f);
                        // This also clears tickActive, so any stray message 2 returns early.
                        hideHintPanel();
                        if (listener != null) {
                            listener.onCountdownFinished();
                        }
                    }
                    break;
                }
            }
        }
    };

    private void hideHintPanel() {
        hintPanel.setVisibility(GONE);
        tickActive = false;
    }

    private NavigationListener listener;

    public VideoNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.e0, this);

        countdownText = (TextView) findViewById(R.id.wq);
        progressCircle = (FitnessCircleProgressView) findViewById(R.id.dh);
        labelView = (TextView) findViewById(R.id.xz);
        subLabelView = (TextView) findViewById(R.id.xy);
        tipView = (TextView) findViewById(R.id.y1);

        countdownText.setTypeface(FontManager.getInstance().getBahnschrift());
        labelView.setTypeface(FontManager.getInstance().getBahnschrift());
        subLabelView.setTypeface(FontManager.getInstance().getBahnschrift());
        tipView.setTypeface(FontManager.getInstance().getBahnschrift());

        bottomBar = (LinearLayout) findViewById(R.id.l0);
        overlayLayer = (RelativeLayout) findViewById(R.id.p0);
        actionRow = (LinearLayout) findViewById(R.id.l7);

        hintText = (TextView) findViewById(R.id.wr);
        iconView = (ImageView) findViewById(R.id.j4);
        hintPanel = (RelativeLayout) findViewById(R.id.pd);
        skipText = (TextView) findViewById(R.id.x7);
        countText = (TextView) findViewById(R.id.x6);
        countText.setTypeface(FontManager.getInstance().getBahnschrift());

        countProgress = (FitnessCircleProgressView) findViewById(R.id.di);
    }

    public VideoNavigationView(Context context) {
        this(context, null);
    }

    public VideoNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setVideoNavigationListener(NavigationListener listener) {
        this.listener = listener;
    }

    public interface NavigationListener {
        void onCountdownFinished();
    }
}
