/*
 * A red-packet view for one step reward that shows one of four visual states and routes taps to a
 * callback by state. setData maps a WalkStep's got and dcStatus values to a state. setStatus then
 * swaps the background drawable, toggles the badge and enables clicks. onClick reads the stored
 * state to choose the callback method. With no callback set, taps do nothing.
 */
package com.soldetec.business.walk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.walk.view.bean.WalkStep;

public class StepRewardRedPacket extends FrameLayout implements View.OnClickListener {
    /**
     * The field's default of 0 matches none of these states. So the first setStatus call always
     * applies, and onClick ignores taps until data arrives.
     */
    private static final int STATUS_PRIMARY = 1;
    private static final int STATUS_SECONDARY = 2;
    private static final int STATUS_TERTIARY = 3;
    private static final int STATUS_QUATERNARY = 4;

    private Context context;
    private RelativeLayout container;
    private TextView badge;

    private StepRewardClickCallback callback;
    private int status;
    private int rewardAmount;
    private String rewardId="";
    private WalkStep rewardData;

    public StepRewardRedPacket(@NonNull Context context) {
        this(context, null);
    }

    public StepRewardRedPacket(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepRewardRedPacket(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated into this view, so the findViewById calls below search its new
        // children.
        LayoutInflater.from(context).inflate(R.layout.gy, this);
        container = (RelativeLayout) findViewById(R.id.root);
        badge = (TextView) findViewById(R.id.zi);
        // setOnClickListener makes the view clickable, so setClickable(false) must come after it
        // to keep taps off until setStatus enables them.
        setOnClickListener(this);
        setClickable(false);
        //红包允许溢出父布局
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    public void setData(WalkStep stepRewardItem) {
        // A null item is ignored and the current state is kept.
        if (stepRewardItem == null) {
            return;
        }
        rewardData = stepRewardItem;
        rewardData.getIndex();
        int state = stepRewardItem.getGot();
        // This local status shadows the field. setStatus compares its argument against
        // this.status, the field.
        int status = stepRewardItem.getDcStatus();
        rewardAmount = stepRewardItem.getStep();
        // got 0 gives quaternary. got 1 gives secondary when dcStatus is 1, else tertiary. got 2
        // or 3 gives primary. Any other got leaves the state as it is. For example, got 1 with
        // dcStatus 0 gives tertiary: background r2, no badge.
        switch (state) {
            case 0:
                setStatus(STATUS_QUATERNARY);
                break;
            case 1:
                if(status == 1){
                    setStatus(STATUS_SECONDARY);
                }else{
                    setStatus(STATUS_TERTIARY);
                }
                break;
            case 2:
            case 3:
                setStatus(STATUS_PRIMARY);
                break;
        }
    }

    private void setStatus(int status) {
        // Setting the same state again returns early and skips resetting the background.
        if (status == this.status) {
            return;
        }
        setClickable(true);
        this.status = status;
        switch (status) {
            case STATUS_PRIMARY:
                container.setBackgroundResource(R.drawable.r1);
                badge.setVisibility(View.GONE);
                break;
            case STATUS_SECONDARY:
                container.setBackgroundResource(R.drawable.r0);
                // Only the secondary state shows the badge.
                badge.setVisibility(View.VISIBLE);
                break;
            case STATUS_TERTIARY:
                container.setBackgroundResource(R.drawable.r2);
                badge.setVisibility(View.GONE);
                break;
            case STATUS_QUATERNARY:
                container.setBackgroundResource(R.drawable.r3);
                badge.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Primary and secondary taps pass the stored WalkStep and rewardId. Tertiary and
        // quaternary taps pass nothing.
        if (callback != null) {
            switch (status){
                case STATUS_PRIMARY:
                    callback.onPrimaryClick(rewardData, rewardId);
                    break;
                case STATUS_SECONDARY:
                    callback.onSecondaryClick(rewardData, rewardId);
                    break;
                case STATUS_TERTIARY:
                    callback.onTertiaryClick();
                    break;
                case STATUS_QUATERNARY:
                    callback.onQuaternaryClick();
                    break;
            }
        }
    }


    public void setOnStepRewardClickCallback(StepRewardClickCallback callback) {
        this.callback = callback;
    }

    /**
     * One method per visual state. onClick calls the one that matches the current state.
     */
    public interface StepRewardClickCallback {
        void onPrimaryClick(WalkStep stepRewardItem, String id);

        void onSecondaryClick(WalkStep stepRewardItem, String id);

        void onTertiaryClick();

        void onQuaternaryClick();
    }
}
