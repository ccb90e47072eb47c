/*
 * A vertical description block inflated from a layout, holding a title, a subtitle and an icon,
 * filled from styled XML attributes. An icon-mode attribute swaps the title for the icon.
 * setActive switches the colors and backgrounds between two looks.
 */
package com.soldetec.business.taskcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;

/**
 * @ClassName : VideoTaskItemDescView
 * @Description : 观看视频更多任务，任务描述
 */

public class VideoTaskItemDescView extends LinearLayout {
    private TextView titleView;
    private TextView subtitleView;
    /** 默认是文本描述 true显示icon，false 显示描述 */
    private ImageView icon;

    public VideoTaskItemDescView(Context context) {
        this(context, null);
    }

    public VideoTaskItemDescView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTaskItemDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context,@Nullable AttributeSet attrs){

        LayoutInflater.from(context).inflate(R.layout.h1,this,true);
        icon = findViewById(com.soldetec.business.R.id.icon);
        titleView = findViewById(R.id.ux);
        subtitleView = findViewById(R.id.vc);


        // The attributes are read by raw index: 2 is the title, 1 the subtitle and 0 the icon
        // mode. The indices must follow the styleable's declared order, and the array is recycled
        // after use.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.soldetec.wanduoduo.R.styleable.VideoTaskItemDescView);
        String title = typedArray.getString(2);
        String subtitle = typedArray.getString(1);
        boolean iconMode = typedArray.getBoolean(0, false);
        // Icon mode shows the icon and hides the title. The subtitle always stays visible.
        icon.setVisibility(iconMode?VISIBLE:GONE);
        titleView.setVisibility(iconMode?GONE:VISIBLE);

        //为防止空指针
        titleView.setText(title==null?"":title);
        subtitleView.setText(subtitle==null?"":subtitle);
        typedArray.recycle();
    }

    /**
     * Active uses color i6 on background e0 for the title, with a dark brown subtitle. Inactive
     * puts both texts in a light orange on background e1. The icon is left unchanged.
     */
    public void setActive(boolean isActive){
        if(isActive){
            titleView.setTextColor(getResources().getColor(R.color.i6));
            titleView.setBackgroundResource(R.drawable.e0);
                    subtitleView.setTextColor(Color.parseColor("#9D2D00"));
        }else{
            titleView.setTextColor(Color.parseColor("#F1AB6C"));
            titleView.setBackgroundResource(R.drawable.e1);

            subtitleView.setTextColor(Color.parseColor("#F1AB6C"));
        }

    }


}
