/*
 * Shows the seek position during a drag gesture: the elapsed time, the total duration, a
 * percentage bar and an icon for the drag direction. setDuration should come before
 * updateProgress, because the bar's percentage divides by the stored duration.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.helper.FitnessUtils;
import com.soldetec.business.util.DensityUtils;

public class ProgressGestureView extends LinearLayout {

    private TextView currentText;
    private TextView durationText;
    private ProgressBar progressBar;
    private ImageView directionIcon;
    private int duration;

    public ProgressGestureView(Context context) {
        this(context, null);
    }

    public ProgressGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.dv, this);
        currentText = (TextView) findViewById(R.id.va);
        durationText = (TextView) findViewById(R.id.yh);
        progressBar = (ProgressBar) findViewById(R.id.nx);
        directionIcon = (ImageView) findViewById(R.id.im);
        setBackgroundResource(R.drawable.cf);
        // Padding is 12dp on the left and right and 15dp on the top and bottom, converted to
        // pixels.
        int l = DensityUtils.dpToPx(12);
        int vt = DensityUtils.dpToPx(15);
        setPadding(l, vt, l, vt);
    }

    public void updateProgress(float distance, int progress) {
        currentText.setText(FitnessUtils.formatDuration(progress));
        // A zero duration is replaced by 1 to avoid dividing by zero, and it stays 1 until
        // setDuration is called again.
        if (duration == 0) {
            duration = 1;
        }
        // This is integer math in whatever unit both values share. For example, progress 45000
        // with duration 180000 gives 4500000 / 180000 = 25. A progress above 21,474,836 makes the
        // product overflow int.
        int rate = progress * 100 / duration;
        progressBar.setProgress(rate);
        // A positive distance selects one icon, and zero or a negative distance selects the other.
        if (distance > 0) {
            directionIcon.setImageResource(R.drawable.jh);
        } else {
            directionIcon.setImageResource(R.drawable.jg);
        }
    }

    public void setDuration(int duration) {
        durationText.setText("/" + FitnessUtils.formatDuration(duration));
        this.duration = duration;
    }
}
