/*
 * Inflates a playback control bar with a seek bar, a play/pause button, rewind and forward
 * buttons, and current and total time labels, and forwards user actions to one
 * BottomControlListener. Callers push state in: setTotalText stores the total duration that
 * updateProgress later divides by to turn a position into a seek bar percentage, so it should be
 * called before progress updates arrive. reset, showCompleted and the two icon methods set the
 * display directly. Button clicks pass through ClickUtil.isValidClick before reaching the
 * listener, while seek touches and clicks on the bar itself go straight through, and every
 * callback is skipped while no listener is set.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.helper.FitnessUtils;
import com.soldetec.lib.common.util.ClickUtil;

public class BottomControlView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private ImageView playPauseView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Last value given to setTotalText, in the same unit as the progress passed to updateProgress;
     * it stays 0 until set, and updateProgress then divides by 1 instead.
     */
    private int totalDuration;

    private BottomControlListener listener;

    public BottomControlView(Context context) {
        this(context, null);
    }

    public BottomControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the layout with this view as its parent, so the findViewById calls below find
        // its children.
        inflate(context, R.layout.du, this);

        seekBar = findViewById(R.id.q0);
        playPauseView = findViewById(R.id.i1);
        currentTimeView = findViewById(R.id.va);
        totalTimeView = findViewById(R.id.yh);

        ImageView rewindView = findViewById(R.id.ie);
        ImageView forwardView = findViewById(com.soldetec.wanduoduo.R.id.iv_fast_forward);
        totalTimeView = findViewById(R.id.yh);

        seekBar.setOnSeekBarChangeListener(this);
        playPauseView.setOnClickListener(this);
        rewindView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        // A click on the bar outside its buttons reaches onRootClick without the ClickUtil check
        // used for the buttons.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRootClick();
                }
            }
        });
    }

    public void showPlayIcon() {
        playPauseView.setImageResource(R.drawable.k0);
    }

    public void showPauseIcon() {
        playPauseView.setImageResource(R.drawable.k2);
    }

    /**
     * Returns the bar to its start state; the total label and the secondary progress keep their
     * values.
     */
    public void reset() {
        showPlayIcon();
        seekBar.setProgress(0);
        currentTimeView.setText(FitnessUtils.formatDuration(0));
    }

    public void setTotalText(int totalDuration) {
        this.totalDuration = totalDuration;
        totalTimeView.setText("/" + FitnessUtils.formatDuration(totalDuration));
    }

    /**
     * Shows the stored total as the current time and fills the seek bar, as if playback reached
     * the end.
     */
    public void showCompleted() {
        showPlayIcon();
        currentTimeView.setText(FitnessUtils.formatDuration(totalDuration));
        seekBar.setProgress(100);
    }

    public void updateProgress(int progress, int bufferedPercent) {
        currentTimeView.setText(FitnessUtils.formatDuration(progress));
        // Rounds the percentage up, so progress 45 of total 120 gives 37.5 and shows 38, and 1 of
        // 300 shows 1 instead of 0.
        seekBar.setProgress((int) Math.ceil(progress * 100.0f / (totalDuration == 0 ? 1 : totalDuration)));

        // A bufferedPercent of 0 leaves the secondary bar as it is, and values of 90 or more snap
        // to 100 so the buffered part reaches the end.
        if (bufferedPercent != 0) {
            if (bufferedPercent >= 90) {
                bufferedPercent = 100;
            }
            seekBar.setSecondaryProgress(bufferedPercent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStart(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onSeekStop(seekBar);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks rejected by ClickUtil are dropped before the id is checked.
        if (!ClickUtil.isValidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.i1:
                if (listener != null) {
                    listener.onPlayPauseClick();
                }
                break;
            case R.id.ie:
                if (listener != null) {
                    listener.onRewindClick();
                }
                break;
            case com.soldetec.wanduoduo.R.id.iv_fast_forward:
                if (listener != null) {
                    listener.onForwardClick();
                }
                break;
        }
    }


    public void setBottomListener(BottomControlListener listener) {
        this.listener = listener;
    }

    /**
     * The seek callbacks hand over the SeekBar so the receiver can read the chosen position when
     * tracking starts or stops.
     */
    public interface BottomControlListener {
        void onRootClick();

        void onRewindClick();

        void onSeekStart(SeekBar seekBar);

        void onSeekStop(SeekBar seekBar);

        void onPlayPauseClick();

        void onForwardClick();
    }
}
