/*
 * A three-second countdown started by tapping the overlay. A tap that passes ClickUtil's check
 * hides tapArea, shows countText and starts a Handler chain that ticks once per second. At zero
 * the view hides itself, restores the tap state and calls CutDownListener. counting is true from
 * the start of the countdown until the listener has returned.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.common.manager.FontManager;
import com.soldetec.lib.common.util.ClickUtil;

public class VideoCutDownView extends FrameLayout {

    private TextView countText;
    private RelativeLayout tapArea;
    private int remaining = 3;
    /**
     * Uses the main looper, so the ticks run on the UI thread and can touch the views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private CutDownListener cutDownListener;
    private boolean counting;

    public VideoCutDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VideoCutDownView(Context context) {
        this(context, null);
    }

    public VideoCutDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dz, this);

        countText = (TextView) findViewById(R.id.vb);
        countText.setTypeface(FontManager.getInstance().getBahnschrift());

        tapArea = (RelativeLayout) findViewById(R.id.ox);
        tapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isValidClick()) {
                    tapArea.setVisibility(GONE);
                    countText.setVisibility(VISIBLE);

                    startCountDown();
                }
            }
        });
    }

    private void resetView() {
        setVisibility(GONE);
        tapArea.setVisibility(VISIBLE);
        countText.setVisibility(GONE);
        countText.setText("3");
    }

    private void startCountDown() {
        // Clearing pending callbacks first stops a second start from running two tick chains at
        // once.
        resetCountDown();
        counting = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starting from 3, the ticks at one and two seconds show 2 and then 1. The tick at
                // three seconds reaches 0 and ends the countdown.
                remaining -= 1;
                if (remaining > 0) {
                    // Schedules the next tick before updating the text.
                    handler.postDelayed(this, 1000);
                    setCutDownText(remaining);
                } else {
                    resetView();
                    if (cutDownListener != null) {
                        cutDownListener.onCutDownFinished();
                    }
                    // counting is cleared only after the listener returns.
                    counting = false;
                }
            }
        }, 1000);
    }

    private void resetCountDown() {
        // A null token removes every callback and message posted on this handler.
        handler.removeCallbacksAndMessages(null);
        remaining = 3;
    }

    private void setCutDownText(int remaining) {
        countText.setText(String.valueOf(remaining));
    }

    /**
     * Cancels the pending tick and resets remaining. It does not change counting or the visibility
     * of any view.
     */
    public void stopCountDown() {
        resetCountDown();
    }

    public void setCutDownListener(CutDownListener cutDownListener) {
        this.cutDownListener = cutDownListener;
    }

    public boolean isCounting() {
        return counting;
    }

    public interface CutDownListener {
        void onCutDownFinished();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so touches never pass to the video underneath.
        return true;
    }
}
