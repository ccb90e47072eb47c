/*
 * A horizontal pill-shaped bar holding a label, a progress bar and an icon. The constructors all
 * chain into init, which inflates the layout into this view and caches the three children. Callers
 * then switch the label between two fixed texts and push progress values, and each progress value
 * also picks the icon.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.lib.common.util.DrawableUtil;

public class VolumeGestureView extends LinearLayout {

    private TextView label;
    private ProgressBar progressBar;
    private ImageView icon;

    public VolumeGestureView(Context context) {
        this(context, null);
    }

    public VolumeGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this as the root, so the children become direct children of this
        // LinearLayout, which the findViewById calls below rely on.
        inflate(context,R.layout.e1,this);
        setBackground(DrawableUtil.createRoundDrawable(ResourceUtils.getColor(R.color.dp),DensityUtils.dpToPx(15)));
        setOrientation(HORIZONTAL);
        setPadding(DensityUtils.dpToPx(10),0,DensityUtils.dpToPx(10),0);

        label = (TextView) findViewById(R.id.vw);
        progressBar = (ProgressBar) findViewById(R.id.ny);
        icon = findViewById(R.id.in);
    }

    public void showHint() {
        label.setText(R.string.dn);
    }

    public void showDone() {
        label.setText(R.string.me);
    }

    /**
     * Only a progress of exactly 0 selects drawable ji, and any other value, including a negative
     * one, selects jj. ProgressBar clamps the value to its own range, but the icon test uses the
     * raw argument.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress == 0) {
            icon.setImageResource(R.drawable.ji);
        } else {
            icon.setImageResource(R.drawable.jj);
        }
    }
}
