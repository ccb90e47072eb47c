/*
 * Bubble widget that renders one StepBubbleBean. bindBubble keeps the bean for later retrieval,
 * shows or hides the view from its countdown and value, and picks the icon and labels from its
 * type. The three constructors chain to the last one, which inflates the layout and looks up the
 * icon, title and sub text views.
 */
package com.soldetec.business.stepexchange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.stepexchange.bean.StepBubbleBean;
import com.soldetec.common.view.widget.BubbleLayout;
import com.soldetec.lib.common.util.StringUtils;

public class StepBubbleView extends BubbleLayout {

    private ImageView iconImage;
    private TextView subTextView,titleView;
    private StepBubbleBean bubbleBean;
    public StepBubbleView(Context context) {
        this(context, null);
    }

    public StepBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.gx, this);
        iconImage = findViewById(R.id.gk);
        subTextView = findViewById(R.id.ye);
        titleView = findViewById(R.id.u8);
    }


    public void bindBubble(@NonNull StepBubbleBean bean) {
        // Stored before the visibility check, so getStepBubbleBean returns the bean even when the
        // view is hidden.
        bubbleBean = bean;
        // Shown only when count_cown is 0 or less and value parses to more than 0. For example,
        // count_cown 0 with value "120" shows the bubble, while count_cown 30 or value "0" hides
        // the whole view.
        if (bean.getCount_cown() <= 0
                && null != bean.getValue() && StringUtils.toInt(bean.getValue())> 0){
            setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            subTextView.setVisibility(View.GONE);
            // Default title for the step type, e.g. "+120步". The coin type replaces it, and
            // yesterday_step moves it into the sub text.
            String text = String.format("+%s步",bean.getValue());
            String typeNmae = bean.getType();
            if (StepBubbleBean.TYPE_BUBBLE_STEP.equals(typeNmae)) {
                iconImage.setImageResource(R.drawable.q_);
            }else if (StepBubbleBean.TYPE_BUBBLE_YEST_STEP.equals(typeNmae)) {
                iconImage.setImageResource(R.drawable.q_);
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(text);
                text = "昨日步数";
            }else if (StepBubbleBean.TYPE_BUBBLE_COIN.equals(typeNmae)) {
                iconImage.setImageResource(R.drawable.q9);
                text = "能量";
            }
            titleView.setText(text);
        }else {
            setVisibility(View.GONE);
        }
    }

    public StepBubbleBean getStepBubbleBean() {
        return bubbleBean;
    }
}
