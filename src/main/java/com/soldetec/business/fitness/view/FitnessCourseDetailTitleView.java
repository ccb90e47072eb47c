/*
 * Fills a fixed layout with one FitnessActionBean. It shows two images loaded through ImageLoader
 * (the dz_pic and xl_pic values) and five text fields. Every constructor ends in initView, which
 * finds the child views that setCourseData later writes to, so the setter can be called any time
 * after construction. getCursorDetailHeadHeight returns a height taken from a dimension resource
 * rather than from measuring this view.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.lib.common.image.ImageLoader;

public class FitnessCourseDetailTitleView extends LinearLayout {
    /**
     * Kept only so setCourseData can pass it to ImageLoader.
     */
    private Context context;
    private ImageView dzImageView;
    private TextView nameText;
    private TextView stepText;
    private TextView breathText;
    private TextView feelText;
    private TextView errText;
    private ImageView xlImageView;

    public FitnessCourseDetailTitleView(Context context) {
        super(context);
        initView(context);
    }

    public FitnessCourseDetailTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FitnessCourseDetailTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout, which is why the findViewById calls below can find them.
        inflate(this.context, R.layout.gu, this);
        dzImageView = (ImageView) findViewById(R.id.ju);
        nameText = (TextView) findViewById(R.id.v0);
        stepText = (TextView) findViewById(R.id.yk);
        breathText = (TextView) findViewById(R.id.yi);
        feelText = (TextView) findViewById(R.id.yj);
        errText = (TextView) findViewById(R.id.yl);
        xlImageView = (ImageView) findViewById(R.id.jv);
    }
    public void setCourseData(FitnessActionBean fitnessActionBean) {
        // A null bean is ignored, so the view keeps whatever it showed before.
        if (fitnessActionBean != null) {
            ImageLoader.loadImage(context, dzImageView, fitnessActionBean.getDz_pic());
            nameText.setText(fitnessActionBean.getName());
            stepText.setText(fitnessActionBean.getStep());
            breathText.setText(fitnessActionBean.getBreath());
            feelText.setText(fitnessActionBean.getFeel());
            errText.setText(fitnessActionBean.getErr());
            ImageLoader.loadImage(context, xlImageView, fitnessActionBean.getXl_pic());
        }
    }

    public int getCursorDetailHeadHeight() {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 120.75
        // becomes 120.
        return (int) getResources().getDimension(R.dimen.db);
    }
}
