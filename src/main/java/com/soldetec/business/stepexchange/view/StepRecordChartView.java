/*
 * Custom view that draws a bar chart of daily steps. setStepData turns a StepChartBean list into
 * StepChartItemBean cells keyed by index through computeBars. Each cell holds a rectangle, a
 * formatted date and its step count as a fraction of the largest count. onDraw then paints a
 * background bar, a filled bar, the count and the date for each cell. The layout uses the size
 * stored in onMeasure, so data must be set after the view has been measured.
 */
package com.soldetec.business.stepexchange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.soldetec.business.stepexchange.bean.StepChartItemBean;
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.lib.common.util.DurationFormatter;

import java.util.HashMap;
import java.util.List;

public class StepRecordChartView extends View {

    private Context context;
    private Paint paint;

    private int barColor;
    private int bgColor;
    private int dateColor;
    private int highlightTextColor;
    private float barWidth;
    private float barGap;
    private int barRadius;
    private int viewWidth,viewHeight;

    private HashMap<Integer,StepChartItemBean> itemMap;

    public StepRecordChartView(Context context) {
        super(context);
        init(context);
    }

    public StepRecordChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StepRecordChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        paint = new Paint();
        paint.setTextSize(DensityUtils.dpToPx(10));
        bgColor = Color.parseColor("#F0F0F0");
        barColor = Color.parseColor("#9095FE");
        highlightTextColor = Color.parseColor("#FFFFFF");
        dateColor = Color.parseColor("#B1B5FF");
        itemMap = new HashMap<>();
        barRadius = DensityUtils.dpToPx(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stored only while both are still 0, so once a measure yields any non-zero size, later
        // size changes are ignored.
        if (viewWidth == 0 && viewHeight == 0){
            this.viewWidth = getMeasuredWidth();
            this.viewHeight = getMeasuredHeight();
        }
    }


    public void setStepData(List<StepChartBean> data){
        // A null or empty list is ignored, and the earlier bars stay on screen.
        if (data != null && !data.isEmpty()){
            computeBars(data);
            invalidate();
        }
    }

    private void computeBars(List<StepChartBean> list){
        itemMap.clear();
        // Starting at 1 keeps the ratio division defined when every step is 0; each ratio is then
        // 0.
        int maxStep = 1;
        for (StepChartBean bean : list){
            if (maxStep < bean.getStep()) maxStep = bean.getStep();
        }

        float top = 0;
        float bottom = viewHeight + top;
        // 给文字留出空间
        bottom -= DensityUtils.dpToPx(20);
        float left = 0;
        for (int i=0;i<list.size();i++){
            // Seven cells share the width; for example, viewWidth 1000 gives 142 px per cell after
            // integer division.
            float itemW = viewWidth/7;
            RectF rect = new RectF(left,top,left + itemW,bottom);
            StepChartBean bean = list.get(i);
            StepChartItemBean item = new StepChartItemBean();
            item.setStep(bean.getStep());
            item.setDate(DurationFormatter.formatDate(DurationFormatter.parseDate(bean.getDate(), "yyyy-MM-dd")));
            item.setRatio(bean.getStep()/(maxStep*1.0f));
            item.setRectF(rect);
            // Keys are list indexes. The map is cleared first, so no keys from the earlier
            // data remain.
            itemMap.put(i,item);
            left += itemW;

            // The bar takes two thirds of the cell, and the rest is split into two equal side
            // gaps: a 142 px cell gives a bar of about 94.67 px and gaps of about 23.67 px.
            barWidth = itemW/3*2;
            barGap = (itemW - barWidth)/2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBars(canvas);
    }

    private void drawBars(Canvas canvas){
        if (itemMap == null || itemMap.isEmpty()) return;

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        for (int i=0;i< itemMap.size() + 1;i++){
            StepChartItemBean item = itemMap.get(i);
            if (item == null) continue;
            RectF rect = item.getRectF();
            if (rect == null) continue;

            // 画背景
            paint.setColor(bgColor);
            RectF rect1 = new RectF(rect.left + barGap, rect.top, rect.right - barGap, rect.bottom);
            canvas.drawRoundRect(rect1, barRadius,barRadius, paint);

            // 画数据条
            paint.setColor(barColor);
            // The filled bar grows up from the bottom by the ratio: a 300 px cell with ratio 0.25
            // gives h = 225, so the bar spans 225 to 300.
            float h = (rect.bottom - rect.top) * (1 - item.getRatio());
            float top = rect.top + h;
            float bottom = rect.bottom;
            RectF rect2 = new RectF(rect.left + barGap, top, rect.right - barGap, bottom);
            canvas.drawRoundRect(rect2, barRadius,barRadius,paint);

            // 画步数数字
            String stepText = String.valueOf(item.getStep());
            float numberW = paint.measureText(stepText);
            float numberX = rect2.left + (barWidth - numberW) / 2f;
            // 需要考虑超过最大步数bar时的高度的问题
            float numberY = rect2.top - DensityUtils.dpToPx(5);
            // The label sits 5 dp above the bar, unless that would put it above the cell top, as
            // for the tallest bar. In that case it is drawn in the highlight color 13 dp inside
            // the bar.
            if (numberY < rect1.top) {
                paint.setColor(highlightTextColor);
                numberY = rect2.top + DensityUtils.dpToPx(13);
            } else {
                paint.setColor(barColor);
            }
            canvas.drawText(stepText, numberX, numberY, paint);

            // 画日期
            paint.setColor(dateColor);
            String dateStr = String.valueOf(item.getDate());
            float dateW = paint.measureText(dateStr);
            // Centred on the bar like the step count, using the shared barWidth.
            float dateX = rect2.left + (barWidth - dateW) / 2f;
            float dateY = rect1.bottom + DensityUtils.dpToPx(15);
            canvas.drawText(dateStr, dateX, dateY, paint);

        }

    }
}
