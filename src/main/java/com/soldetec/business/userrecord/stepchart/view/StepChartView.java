/*
 * Draws a horizontally scrollable bar chart of step counts, with a grid whose value labels sit in
 * a right margin and a vertical indicator line that highlights the bar beneath it. init() must run
 * before setData(), and appendData() extends the list later. Each onDraw pass recomputes geometry,
 * then draws the grid (which records the top clip line), builds the bar rectangles (which pick the
 * snap target and settle direction), and then draws the indicator and the bars. Touch gestures
 * scroll the chart, move the indicator or fling it, and ValueAnimators settle scroll, indicator
 * and scale, reporting through Callback2.
 */
package com.soldetec.business.userrecord.stepchart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.soldetec.business.userrecord.stepchart.bean.PositionBean;
import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;
import com.soldetec.business.userrecord.stepchart.bean.SpanBean;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bar i sits at x = right edge - (i * pitch - scrollOffset), where pitch is barWidth + barSpacing,
 * so firstIndex is the rightmost drawn bar and higher indices lie further left.
 */
public class StepChartView extends View {

    //步数
    private List<Integer> stepValues;
    //柱子中心坐标
    private List<PositionBean> positionBeans;
    //柱子间隔
    private float barSpacing;
    //每根柱宽度
    private float barWidth;
    //左侧留白
    private float leftPadding = DensityUtils.dpToPx(20);
    //最后一根柱子绘制后面预留空白控件
    private float rightPadding = DensityUtils.dpToPx(20);
    //右侧表格数字留白距离,可以适当调整留白距离
    private int rightMargin = DensityUtils.dpToPx(44);
    //线宽
    private int lineWidth = DensityUtils.dpToPx(1);
    //网格线段数
    private int gridCount = 5;
    //文字高度
    private float textHeight;
    //网格间距
    private float gridStep;
    //文字画笔
    private Paint textPaint;
    //线画笔
    private Paint strokePaint;
    //步数:px
    private float stepScale;
    //最大值 两个不断转换的值
    private float scaleValue;
    /**
     * maxValue is the per-line label step the scale is heading to; scaleValue is the step
     * currently drawn, moved toward maxValue by animateScaleTo.
     */
    private float maxValue;


    //View宽高始终不变
    private float viewHeight;
    /**
     * Refreshed from getWidth/getHeight at the start of each onDraw; touch and setIndicator
     * clamping use the values from the last draw.
     */
    private float viewWidth;


    //当前显示的最大刻度值和目标最大刻度值
    private int displayMax = 0;
    /**
     * displayMax is the step value mapped to the top grid line and drives stepScale; after
     * updateScaleMax, targetMax equals maxValue * (gridCount - 1).
     */
    private int targetMax = 0;

    //每页大小
    private int pageSize;
    //已选中项索引
    private int selectedIndex;

    //当前画布
    private Canvas drawCanvas;

    //数据列表
    private List<StepChartBean> stepBeans;

    //指示线X坐标
    private float indicatorX;
    //外部控制指示线时禁止触摸
    private boolean scrollLocked;


    //指示线初始索引
    private int currentIndex;
    //显示初始序号
    private int firstIndex;
    //显示最后一条目
    private int lastIndex;

    //每屏数据
    private int anchorCount;
    /**
     * Pixel scroll position of the window; when aligned it equals firstIndex * pitch, and scrollBy
     * derives firstIndex and scrollRemainder from it.
     */
    private float scrollOffset;


    //绘图数据列表 键序号 值绘制矩形
    private HashMap<Integer, RectF> barRects;

    //回调接口
    private Callback2 dataCallback;


    /***
     * 动画部分
     */
    //顶部绘图截止位置
    private float clipTop;
    //回弹方向 0或1, -1未确定
    private int scrollDirection = -1;

    //手势检测器
    private GestureDetector gestureDetector;
    //手势模式1长按,2抬起;3左右滑动抬手回弹; 4快速滚动且有即停抬手回弹; 5按下
    private int gestureMode;
    //touch最后位置
    private float lastTouchX = 0;

    //不足一根柱子的滚动偏移
    private float scrollRemainder;
    //快速滑动速度
    private float flingVelocity;
    //加载更多回调已发送标志
    private boolean callbackSent = false;
    //隐藏网格
    private boolean gridHidden = false;
    //快速滑动速度除数
    private int velocityDivisor = 10;
    /**
     * Index that animateAutoScroll assigns to firstIndex on its final frame.
     */
    private int targetFirstIndex;
    /**
     * Total pixels the current auto-scroll covers; scrollDelta records how much of it has been
     * applied so far.
     */
    private float remainingDistance;
    private long flingDuration = 1000;

    public StepChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The constructor creates none of these objects, so this must run before setData, appendData
     * or any touch. textHeight, from font ascent to descent, reserves room for labels above the
     * top line and below the bottom line.
     */
    public void init() {
        stepBeans = new ArrayList<>();
        barRects = new HashMap<>();
        stepValues = new ArrayList<>();
        positionBeans = new ArrayList<>();

        gestureDetector = new GestureDetector(getContext(), new GestureHandler());

        //网格线画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        //文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dpToPx(11));

        //文字高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
    }

    /**
     * 设置数据
     * data 数据
     * spanBean 间隔
     *
     */
    public void setData(List<StepChartBean> data, SpanBean spanBean) {
        // Offset gives the page size, length the index the indicator starts on, start the first
        // visible index and end the last (0 means pageSize - 1, e.g. offset 7 gives lastIndex 6).
        // Null or empty data, a null span, a page size of 0 or a selectedIndex of -1 leave the
        // previous state untouched.
        if (data == null || data.isEmpty()) return;
        if (spanBean == null) return;
        pageSize = spanBean.getOffset();
        currentIndex = spanBean.getLength();
        firstIndex = spanBean.getStart();
        lastIndex = spanBean.getEnd() == 0 ? pageSize - 1 : spanBean.getEnd();

        //每页数量为0时不处理
        if (pageSize == 0 || selectedIndex == -1) return;
        stepBeans.clear();
        stepBeans.addAll(data);

        stepValues.clear();

        // Zeroing displayMax lets updateScaleMax apply the new scale at once instead of animating
        // toward it.
        displayMax = 0;
        scaleValue = maxValue = 0;
        targetMax = 0;

        barWidth = DensityUtils.dpToPx(8);

        //快速滑动速度除数
        velocityDivisor = 8;
        callbackSent = false;
        anchorCount = pageSize;

        barRects.clear();
        // barSpacing 0 forces computeSpacing on the next draw, and indicatorX 0 makes computeBars
        // move the indicator to the centre of bar currentIndex.
        barSpacing = 0;
        scrollRemainder = 0;
        indicatorX = snapX = clipTop = 0;


        getStepListArray();
        updateScaleMax();

        invalidate();
    }


    /**
     * Clearing callbackSent lets drawBars request more data again; passing callbackSent2 true
     * keeps the flag set, so no further onDataAppended calls are made. Nothing is invalidated
     * here; the new bars appear on the next draw.
     */
    public void appendData(List<StepChartBean> data, boolean callbackSent2) {
        if (data != null && data.size() > 0) {
            stepBeans.addAll(data);
            getStepListArray();
            callbackSent = false;
        }

        if (callbackSent2) {
            callbackSent = true;
        }
    }

    //外部设置是否滑动
    public void setIndicator(float x, boolean b) {
        // When unlocked, the indicator animates from x toward snapX; when locked, it is clamped to
        // the grid's right edge and redrawn while onTouchEvent ignores touches.
        indicatorX = x;
        scrollLocked = b;
        if (!scrollLocked) {
            animateIndicator();
        } else {
            indicatorX = (indicatorX >= viewWidth - rightMargin ? viewWidth - rightMargin : indicatorX);
            postInvalidate();
        }
    }

    //提供外部设置监听方法
    public void setStepDataCallBack(Callback2 dataCallback) {
        this.dataCallback = dataCallback;
    }


    /**
     * 主渲染函数
     *
     * @param canvas Canvas对象
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The step order matters: drawGrid sets clipTop for drawBars, and computeBars fills
        // barRects, snapX and scrollDirection before the indicator and bars are drawn. gridStep
        // splits the height minus textHeight into gridCount - 1 gaps, e.g. height 200 and
        // textHeight 16 give 46 px between lines.
        super.onDraw(canvas);
        drawCanvas = canvas;

        if (stepBeans == null || stepBeans.size() == 0) {
            return;
        }

        viewHeight = getHeight();
        viewWidth = getWidth();


        //计算网格
        gridStep = (viewHeight - textHeight) / (gridCount - 1) * 1.0f;


        //计算柱子间隔
        if (firstIndex == 0 || barSpacing == 0) {
            // Spacing is recomputed only on the first page or after a reset, so a scrolled view
            // keeps its pitch.
            computeSpacing();
        }

        //计算每步对应的显示高度
        stepScale = displayMax != 0 ? (viewHeight - textHeight) / (displayMax * 1.0f) : 0;

        // stepScale is pixels per step with the top line at displayMax, e.g. 184 px over 16000
        // gives 0.0115 px per step; it is 0 without a scale, so bars stay flat. clampRange pulls
        // the window back inside the data before indices are read.
        clampRange();

        drawGrid();

        computeBars();


        drawIndicator();

        drawBars();
    }

    private void computeSpacing() {
        // pageSize bars leave pageSize - 1 gaps; the divisor is kept at least 1 so a page of one
        // bar does not divide by zero.
        int j = pageSize - 1 > 0 ? pageSize - 1 : 1;
        // Example in px: width 360, rightMargin 44, paddings 20 + 20, pageSize 7, barWidth 8 give
        // (360 - 44 - 40 - 56) / 6 ≈ 36.7.
        barSpacing = (viewWidth - rightMargin - leftPadding - rightPadding - pageSize * barWidth) / (j * 1.0f);
        // Realigns the scroll position to a whole bar so scrollBy continues from firstIndex.
        scrollOffset = firstIndex * (barSpacing + barWidth);
    }

    /**
     * Lines go from the bottom up, starting half a text height above the view bottom; labels read
     * 0, scaleValue, 2 * scaleValue and so on, e.g. scaleValue 4000 gives 0 to 16000.
     */
    private void drawGrid() {

        //网格底间距边距测量
        float tempY = viewHeight - textHeight / 2.0f;
        int max = 0;

        float w;
        for (int i = 0; i < gridCount; i++) {
            float y = tempY - gridStep * i;

            strokePaint.setStrokeWidth(lineWidth);
            strokePaint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.d3));
            if (!gridHidden) {
                drawCanvas.drawLine(0, y, viewWidth - rightMargin, y, strokePaint);
            }

            textPaint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.dc));
            w = textPaint.measureText(String.valueOf(max));

            //步数刻度线
            float offX = (rightMargin - w) / 2.0f;
            // The label is centred in the right margin; the offset is floored at 0 so a label
            // wider than the margin still starts at the grid's right edge.
            offX = offX < 0 ? 0 : offX;
            drawCanvas.drawText(String.valueOf(max), viewWidth - rightMargin + offX, viewHeight - gridStep * i - DensityUtils.dpToPx(2), textPaint);
            //记录顶部网格线位置
            if (i == gridCount - 1)
                clipTop = y;
            // int += float narrows the result, so labels stay whole numbers while scaleValue
            // animates through fractions.
            max += scaleValue;
        }
    }

    /**
     * Starts at the right edge, shifted left by scrollRemainder when scrolled part-way, and steps
     * one pitch left per bar. Rectangles go into barRects for drawBars, and the bar centres are
     * reported through onPositionsChanged.
     */
    private void computeBars() {
        //预览底间距边距测量

        float x = viewWidth - rightMargin - rightPadding - barWidth - scrollRemainder;
        float bottom;

        bottom = viewHeight - textHeight / 2;
        positionBeans.clear();

        //计算每根柱子的绘图矩形
        for (int i = firstIndex; i <= lastIndex; i++) {
            float top = bottom - stepScale * stepValues.get(i);
            // The top is lowered by the cap height, so the semicircular cap drawn in drawBars
            // brings the visible top back to the value's height.
            float topPadding = getBarHeight(stepValues.get(i));

            RectF rectF = new RectF(x, top + topPadding, x + barWidth, bottom);
            float position = (rectF.right + rectF.left) / 2.0f;

            // Only on the first draw after setData (indicatorX 0) does the indicator jump to the
            // centre of bar currentIndex and get reported.
            if (indicatorX == 0 && i == currentIndex) {
                snapX = position;
                indicatorX = snapX;
                if (dataCallback != null) {
                    dataCallback.onIndicatorChanged(indicatorX);
                }
            }

            // A bar counts as under the indicator when an edge is within half a gap of it or the
            // indicator lies inside the bar, e.g. within 18 px for a 36 px gap; drawBars uses the
            // same test for highlighting.
            if (Math.abs(rectF.left - indicatorX) < barSpacing / 2
                    || Math.abs(rectF.right - indicatorX) < barSpacing / 2
                    || (indicatorX <= rectF.right && indicatorX >= rectF.left)) {

                // While the settle animator runs, snapX and scrollDirection are left alone so the
                // settle direction cannot flip mid-way.
                if (flingAnimator == null || !flingAnimator.isRunning()) {//静止状态
                    // The direction is 0 when the near bar lies right of the indicator and 1 when
                    // it lies left; a centre exactly on the indicator keeps the previous
                    // direction. animateSettle shrinks the remainder for 1 and grows it to a full
                    // pitch for 0.
                    if (rectF.left > indicatorX) {

                        scrollDirection = 0;
                    } else if (rectF.right < indicatorX) {

                        scrollDirection = 1;
                    } else {
                        if (position > indicatorX) {

                            scrollDirection = 0;
                        } else if (position < indicatorX) {

                            scrollDirection = 1;
                        }
                    }
                    snapX = position;
                }
            }

            //按照x索引,绘图矩形数据
            barRects.put(i, rectF);

            x -= barSpacing + barWidth;

            PositionBean positionBean = new PositionBean();
            positionBean.setIndex(i);
            positionBean.setxPosition((rectF.right + rectF.left) / 2);
            positionBeans.add(positionBean);
        }
        if (dataCallback != null) {
            dataCallback.onPositionsChanged(positionBeans);
        }
    }

    private void drawBars() {

        strokePaint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.d5));
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(barWidth);


        /***
         * 左右滑动回调日期
         */
        if (stepBeans.size() - lastIndex - 1 <= pageSize && dataCallback != null && !callbackSent) {

            callbackSent = true;
            dataCallback.onDataAppended(selectedIndex, stepBeans.size() - 1);
        }


        //每个对应索引的矩形x顶部绘制
        for (int i = firstIndex; i <= lastIndex; i++) {

            if (barRects.containsKey(i)) {
                RectF rectF;
                rectF = barRects.get(i);
                float correctHeight = getBarHeight(stepValues.get(i));
                if (rectF != null) {
                    //当滚动位置等于或者经过指示线条图标改变颜色
                    if ((Math.abs(rectF.left - indicatorX) < barSpacing / 2)
                            || Math.abs(rectF.right - indicatorX) < barSpacing / 2
                            || (indicatorX <= rectF.right && indicatorX >= rectF.left)) {
                        strokePaint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.d6));
                    } else {
                        strokePaint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.d5));
                    }

                    // Bars taller than the scale are cut at the top grid line.
                    if (rectF.top < clipTop) {
                        rectF = new RectF(rectF.left, clipTop, rectF.right, rectF.bottom);
                    }

                    drawCanvas.drawRect(rectF, strokePaint);


                    //整数而且不要在顶部画,否则或有裁剪绘图失效现象
                    if (stepValues.get(i) > 0 && rectF.top - correctHeight >= clipTop) {
                        // The cap is the upper half of an oval centred on the bar top; zero values
                        // get none, and it is skipped when it would cross clipTop.
                        rectF = new RectF(rectF.left, rectF.top - correctHeight, rectF.left + barWidth, rectF.top + correctHeight + 2);
                        drawCanvas.drawArc(rectF, 180, 180, true, strokePaint);
                    }
                }
            }
        }

        // Reported on every draw unless locked: direction 1 counts pageSize forward from
        // firstIndex, capped at the data end; otherwise it counts pageSize back from lastIndex,
        // floored at 0.
        if (dataCallback != null && !scrollLocked)
            if (scrollDirection == 1) {
                dataCallback.onVisibleRangeChanged(firstIndex, (firstIndex + pageSize - 1 < stepBeans.size() ? firstIndex + pageSize : stepBeans.size()) - 1);
            } else {
                dataCallback.onVisibleRangeChanged((lastIndex - (pageSize - 1)) >= 0 ? (lastIndex - (pageSize - 1)) : 0, lastIndex);

            }

    }

    private void drawIndicator() {
        if (gridHidden) return;

        strokePaint.setColor(ResourceUtils.getColor(com.bubu.qingsong.R.color.d9));
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(1));

        // A filled diamond spanning the full height, with zero width at the top and bottom and
        // lineWidth at mid-height, centred on indicatorX.
        Path path = new Path();
        path.moveTo(indicatorX, 0);
        path.lineTo(indicatorX - (lineWidth / 2.0f), viewHeight / 2.0f);
        path.lineTo(indicatorX, viewHeight);
        path.lineTo(indicatorX + lineWidth / 2.0f, viewHeight / 2.0f);
        path.lineTo(indicatorX, 0);
        /*小三角形填充画笔*/
        strokePaint.setStyle(Paint.Style.FILL);
        drawCanvas.drawPath(path, strokePaint);

    }

    private float getBarHeight(int value) {
        // The cap height is the bar's pixel height capped at half barWidth, so bars taller than
        // barWidth / 2 get a full semicircle and shorter ones a flatter cap.
        return stepScale * value < barWidth / 2 ? stepScale * value : barWidth / 2;
    }

    private void getStepListArray() {
        // Values are copied in list order so indices in stepValues match stepBeans; with no data
        // the old values stay.
        if (stepBeans != null && stepBeans.size() > 0) {
            stepValues.clear();
            for (int i = 0; i < stepBeans.size(); i++) {
                StepChartBean bean = stepBeans.get(i);
                stepValues.add(bean.getStep());
            }
        }
    }

    private void updateScaleMax() {
        if (stepValues.size() > 0) {
            targetMax = 0;
            // Only the visible window decides the scale, so scrolling to taller bars changes it.
            for (int i = firstIndex; i <= lastIndex; i++) {
                if (i < stepValues.size()) {
                    Integer p = stepValues.get(i);
                    targetMax = targetMax > p ? targetMax : p;
                }
            }
            // This is the per-line step before rounding; gridCount - 1 is the number of gaps.
            int valueDiv = targetMax / (gridCount - 1);
            if (valueDiv > 0) {
                String s = String.valueOf(valueDiv);
                if (s.length() > 1) {

                    int len = 1;
                    for (int i = 1; i < s.length(); i++) {
                        len *= 10;
                    }
                    // Multi-digit steps round up by bumping the leading digit, e.g. targetMax
                    // 12000 gives 3000, len 1000, maxValue (3 + 1) * 1000 = 4000 and a top of
                    // 16000.
                    maxValue = (StringUtils.toInt(s.substring(0, 1)) + 1) * len;
                } else {
                    // Single-digit steps become 10, e.g. targetMax 20 gives 5, then 10, and a top
                    // of 40.
                    maxValue = 10;
                }

            } else {
                // A maximum below gridCount - 1 gives step 0, so the maximum itself becomes the
                // step, e.g. 3 gives a top of 12; all-zero data falls to 1000, a top of 4000.
                maxValue = targetMax;
            }
            maxValue = maxValue == 0 ? 1000 : maxValue;
            targetMax = (int) (maxValue * (gridCount - 1));
            // Only the first scale after setData is applied directly; later changes reach
            // displayMax and scaleValue through animateScaleTo.
            if (displayMax == 0) {
                displayMax = targetMax;
                scaleValue = maxValue;
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (scrollLocked) return false;

        int action = event.getAction();
        // The detector runs first so its callbacks set gestureMode (5 down, 3 scroll, 1 long
        // press, 4 fling) before the switch reads it; on ACTION_UP, onFling has already run.
        gestureDetector.onTouchEvent(event);

        if (dataCallback != null) {
            dataCallback.onScrollStateChanged(false);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Stops the parent from taking over the gesture, so horizontal drags stay with the
                // chart.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                //动画进行中时不处理拖动
                if (flingAnimator != null && flingAnimator.isRunning()) {

                    // A move during a fling/settle, scale or auto-scroll animation cancels it and
                    // is consumed; moves during the snap or zoom animations are only ignored.
                    flingAnimator.cancel();
                    return true;
                }

                if (snapAnimator != null && snapAnimator.isRunning()) {

                    return true;
                }

                if (zoomAnimator != null && zoomAnimator.isRunning()) {

                    return true;
                }
                if (countAnimator != null && countAnimator.isRunning()) {
                    countAnimator.cancel();
                    return true;
                }

                if (autoScrollAnimator != null && autoScrollAnimator.isRunning()) {
                    autoScrollAnimator.cancel();
                    return true;
                }


                //长按移动指示线
                if (gestureMode == 1) {


                    // The indicator follows the finger, clamped to the grid's right edge.
                    indicatorX = event.getX();
                    indicatorX = (indicatorX >= viewWidth - rightMargin ? viewWidth - rightMargin : indicatorX);

                    if (dataCallback != null) {
                        dataCallback.onIndicatorChanged(indicatorX);
                    }
                    if (scrollRemainder != 0) {
                        // Any partial scroll is dropped when the indicator moves: a remainder
                        // above half a pitch steps firstIndex back one bar, and the window is
                        // rebuilt as whole bars from there.
                        firstIndex = (scrollRemainder > (barWidth + barSpacing) / 2) ? firstIndex - 1 : firstIndex;
                        firstIndex = firstIndex < 0 ? 0 : firstIndex;
                        {
                            scrollRemainder = 0;
                            lastIndex = firstIndex + pageSize - 1;
                            scrollOffset = firstIndex * (barSpacing + barWidth);

                        }
                    }

                    postInvalidate();


                    //滑动左右滑动抬手回弹判断
                } else if (gestureMode == 3) {
                    // A positive gap (finger moving right) scrolls toward higher indices.
                    float gap = event.getX() - lastTouchX;

                    //数据全部显示时不拖动
                    if (firstIndex == 0 && (stepBeans == null || lastIndex >= stepBeans.size() - 1)) {

                        // There is no dragging when all data already fits on one page.
                        return true;
                    }

                    lastTouchX = event.getX();
                    scrollBy(gap);

                }

                lastTouchX = event.getX();
                break;

            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                // On release, a long press snaps the indicator, a fling auto-scrolls, a partial
                // offset settles, and otherwise only the scale is updated; gestureMode is then 2.
                if (gestureMode == 1) {

                    animateIndicator();

                } else if (gestureMode == 4) {

                    animateAutoScroll();


                } else if (scrollRemainder != 0) {//回弹对齐

                    animateSettle();

                } else {
                    updateScaleMax();
                    animateScaleTo();
                }
                gestureMode = 2;
                break;

            default:
        }

        return true;
    }

    /**
     * Movement is blocked at either end of the data. Example with pitch 30: offset 75 leaves 75 %
     * 30 = 15, so firstIndex is 2 + 1 = 3 and scrollRemainder is 30 - 15 = 15. Java's float %
     * keeps the sign of the dividend, so negative offsets take the aligned branch.
     */
    private void scrollBy(float dis) {


        if (dis > 0) {
            if (stepBeans == null || lastIndex >= stepBeans.size() - 1) {
                return;
            }

        } else if (dis < 0) {
            if (firstIndex == 0) {
                scrollOffset = 0;
                return;
            }
        }


        scrollOffset += dis;

        // With a partial bar showing, the window holds one bar fewer.
        anchorCount = (scrollOffset % (barSpacing + barWidth) <= 0) ? pageSize : pageSize - 1;

        if (scrollOffset % (barSpacing + barWidth) <= 0) {
            firstIndex = (int) (scrollOffset / (barSpacing + barWidth));
            scrollRemainder = 0;
        } else {
            firstIndex = (int) (scrollOffset / (barSpacing + barWidth)) + 1;
            scrollRemainder = barSpacing + barWidth - scrollOffset % (barSpacing + barWidth);
        }

        firstIndex = firstIndex < 0 ? 0 : firstIndex;
        lastIndex = firstIndex + anchorCount - 1;

        // A window past the data end is pinned to the final full page with no remainder.
        if (lastIndex >= stepBeans.size()) {
            lastIndex = stepBeans.size() - 1;

            anchorCount = pageSize;

            firstIndex = lastIndex - (anchorCount - 1);

            scrollRemainder = 0;
        } else if (firstIndex > lastIndex) {
            firstIndex = lastIndex;
        }
        postInvalidate();
    }


    /**
     * Animates from 1 to 0 over 500 ms, finishing a partial scroll so a whole bar lands on the
     * right edge; on the last frame the scale is recomputed and animated.
     */
    private void animateSettle() {

        if (flingAnimator != null && flingAnimator.isRunning()) {

            flingAnimator.cancel();
        }

        if (dataCallback != null) {
            dataCallback.onScrollStateChanged(false);
        }

        // The field is reused, and computeBars reads its running state to freeze snapX.
        flingAnimator = ValueAnimator.ofFloat(1, 0).setDuration(500);
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (scrollDirection == 1) {
                    // Multiplying by the current value each frame compounds, so the remainder
                    // decays faster than linearly and is exactly 0 at value 0.
                    scrollRemainder *= value;
                    if (scrollRemainder < 0) {
                        scrollRemainder = 0;
                    }
                    if (scrollRemainder < pageSize) {
                        lastIndex = firstIndex + pageSize - 1;
                    }
                    if (scrollRemainder == 0) {
                        lastIndex = firstIndex + pageSize - 1;
                        scrollOffset = firstIndex * (barSpacing + barWidth);
                        anchorCount = pageSize;
                    }
                } else if (scrollDirection == 0) {
                    // In direction 0 the remainder grows toward a full pitch; at the end,
                    // firstIndex is decremented so the previous bar sits at the right edge
                    // instead.
                    scrollRemainder += (barSpacing + barWidth - scrollRemainder) * (1 - value);
                    if (value == 0) {
                        scrollRemainder = 0;
                        firstIndex--;
                        firstIndex = firstIndex < 0 ? 0 : firstIndex;

                        lastIndex = firstIndex + pageSize - 1;
                        scrollOffset = firstIndex * (barSpacing + barWidth);
                        anchorCount = pageSize;
                    }
                }
                postInvalidate();
                if (value == 0) {
                    updateScaleMax();
                    animateScaleTo();
                }
            }
        });
        flingAnimator.start();
    }

    ValueAnimator flingAnimator;
    ValueAnimator snapAnimator;
    ValueAnimator zoomAnimator;
    ValueAnimator countAnimator;
    ValueAnimator autoScrollAnimator;
    /**
     * The centre of the bar nearest the indicator, set by computeBars and used as the target by
     * animateIndicator.
     */
    private float snapX;

    //指示线吸附动画
    private void animateIndicator() {
        // If the indicator already sits on snapX, only the idle state is reported.
        if (indicatorX == snapX) {
            if (dataCallback != null) {
                dataCallback.onScrollStateChanged(true);
            }
            return;
        }
        if (dataCallback != null) {
            dataCallback.onScrollStateChanged(false);
        }

        if (snapAnimator != null && snapAnimator.isRunning()) {
            snapAnimator.cancel();
        }

        snapAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Each frame moves a growing fraction of the remaining gap, and value 1 lands
                // exactly on snapX.
                indicatorX += (snapX - indicatorX) * value;
                if (value == 1) {
                    indicatorX = snapX;
                    if (dataCallback != null) {
                        dataCallback.onScrollStateChanged(true);
                    }
                }
                if (dataCallback != null) {

                    dataCallback.onIndicatorChanged(indicatorX);
                }
                postInvalidate();
            }
        });
        snapAnimator.start();
    }

    /**
     * Over 1000 ms, each frame moves displayMax and scaleValue by the current value's fraction of
     * their gaps; within 1 of the target both snap. displayMax is an int, so += narrows each
     * frame's result.
     */
    private void animateScaleTo() {
        if (displayMax == targetMax) {
            if (dataCallback != null) {
                dataCallback.onScrollStateChanged(true);
            }
            return;
        }

        if (dataCallback != null) {
            dataCallback.onScrollStateChanged(false);
        }
        if (countAnimator != null && countAnimator.isRunning()) {
            countAnimator.cancel();
        }

        countAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                displayMax += ((targetMax - displayMax) * value);
                scaleValue = scaleValue + (maxValue - scaleValue) * value;

                if (Math.abs(scaleValue - maxValue) < 1) {
                    scaleValue = maxValue;
                    displayMax = targetMax;

                }

                if (value == 1) {
                    displayMax = targetMax;
                    scaleValue = maxValue;
                    if (dataCallback != null) {
                        dataCallback.onScrollStateChanged(true);
                    }
                }
                postInvalidate();
            }
        });

        countAnimator.start();
    }


    private void animateAutoScroll() {

        // The number of bars to travel is the speed over the pitch, e.g. speed 300 with pitch 30
        // gives 10.
        int order = (int) (Math.abs(flingVelocity) / (barWidth + barSpacing));
        if (flingVelocity > 0) {
            if (lastIndex >= stepBeans.size() - 1) {
                return;
            }

            int finalIndex = lastIndex + order;
            if (finalIndex >= stepBeans.size()) {
                // The travel is clamped so the last item becomes the last visible bar.
                order = stepBeans.size() - lastIndex - 1;
                finalIndex = lastIndex + order;
            }
            targetFirstIndex = finalIndex - pageSize + 1;

            // Forward travel subtracts the part of the first partial bar not yet scrolled.
            remainingDistance = (barWidth + barSpacing) * order - (barWidth + barSpacing - scrollRemainder);
        } else if (flingVelocity < 0) {
            if (firstIndex <= 0) {
                return;
            }

            if (firstIndex - order < 0) {
                order = firstIndex;
            }
            targetFirstIndex = firstIndex - order;
            // Backward travel subtracts the remainder already scrolled past.
            remainingDistance = (barWidth + barSpacing) * order - scrollRemainder;
        }

        if (autoScrollAnimator != null && autoScrollAnimator.isRunning()) {
            autoScrollAnimator.cancel();
        }

        if (dataCallback != null) {
            dataCallback.onScrollStateChanged(false);
        }
        // The duration is 100 ms per bar, clamped to 100 to 1000 ms, e.g. 4 bars take 400 ms.
        flingDuration = order * 100;
        if (flingDuration <= 0) {
            flingDuration = 100;
        } else if (flingDuration > 1000) {
            flingDuration = 1000;
        }


        autoScrollAnimator = ValueAnimator.ofFloat(0, 1).setDuration(flingDuration);
        autoScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();


                float scrollDis = remainingDistance * value;
                // scrollDelta holds the distance applied so far, so each frame passes only the
                // increase to scrollBy, signed by the fling direction.
                float gap = scrollDis - scrollDelta;

                scrollDelta = scrollDis;
                scrollBy(flingVelocity < 0 ? -gap : gap);
                if (value == 1) {
                    scrollDelta = 0;
                    remainingDistance = 0;
                    scrollRemainder = 0;

                    // The final frame pins the window to targetFirstIndex regardless of where the
                    // incremental scrolling stopped.
                    firstIndex = targetFirstIndex;

                    lastIndex = firstIndex + pageSize - 1;
                    scrollOffset = firstIndex * (barSpacing + barWidth);

                    updateScaleMax();
                    animateScaleTo();
                }
            }
        });
        autoScrollAnimator.setInterpolator(new DecelerateInterpolator());
        autoScrollAnimator.start();
    }

    /**
     * Pulls a window that runs past the data end back to the last full page, or resets a negative
     * start to 0, realigning the scroll with no remainder.
     */
    private void clampRange() {
        if (lastIndex >= stepBeans.size()) {

            lastIndex = stepBeans.size() - 1;

            firstIndex = lastIndex - pageSize + 1;
            firstIndex = firstIndex < 0 ? 0 : firstIndex;
            scrollOffset = firstIndex * (barSpacing + barWidth);
            anchorCount = pageSize;
            scrollRemainder = 0;
        } else if (firstIndex < 0) {

            firstIndex = 0;

            lastIndex = firstIndex + pageSize - 1;
            scrollOffset = firstIndex * (barSpacing + barWidth);
            anchorCount = pageSize;
            scrollRemainder = 0;
        }
    }

    /**
     * Records only the gesture kind; onTouchEvent acts on it.
     */
    class GestureHandler implements GestureDetector.OnGestureListener {


        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                               float arg3) {

            //快速滑动
            if (lastIndex >= stepBeans.size() - 1) {
                // Flings are ignored when the window touches either end of the data.
                return false;
            }

            if (firstIndex <= 0) {
                return false;
            }

            // The velocity is damped by velocityDivisor, e.g. 2400 px/s / 8 = 300 px.
            float speed = arg2 / velocityDivisor;
            int order = (int) (Math.abs(speed) / (barWidth + barSpacing));

            //滚动超过一根柱子时才自动滚动
            if (order > 1) {
                gestureMode = 4; //即停回弹抬手

                scrollDelta = 0F;
                remainingDistance = 0;
                flingVelocity = speed;
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            gestureMode = 1;  //经过指标线长摁
        }

        @Override
        public boolean onDown(MotionEvent e) {
            gestureMode = 5;  //按下

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            gestureMode = 3;  //左右移动回弹

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {


        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

    }

    /**
     * Receives chart state: indicator x, drawn bar centres, the inclusive visible index range,
     * load-more requests (selectedIndex and last loaded index) and whether scrolling has settled
     * (true) or is in motion (false).
     */
    public interface Callback2 {

        void onIndicatorChanged(float x);

        void onPositionsChanged(List<PositionBean> positions);

        void onVisibleRangeChanged(int start, int end);

        void onDataAppended(int count, int index);

        void onScrollStateChanged(boolean isIdle);
    }

    float extraOffset = 0;
    /**
     * Reset in onFling and on the final auto-scroll frame so each auto-scroll starts counting from
     * 0.
     */
    float scrollDelta = 0;
}
