/*
 * Draws a row of date labels over a horizontal track with a draggable thumb, plus a small bump
 * raised from the track that follows the thumb; labels over the bump are lifted onto it. Callers
 * give label x-positions with setPositions and label texts with setDateInfos. Each onDraw rebuilds
 * the bump around selectedX, then uses it to place and highlight labels, and reports a changed
 * highlighted index to the SelectListener. Touch drags move selectedX and report it to the
 * ScrollListener, and setSelectedX moves it from code.
 */
package com.soldetec.business.userrecord.stepchart.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.business.userrecord.stepchart.callback.ScrollListener;
import com.soldetec.business.userrecord.stepchart.callback.SelectListener;
import com.soldetec.business.userrecord.stepchart.bean.DateInfo;
import com.soldetec.business.userrecord.stepchart.bean.PositionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期范围组件
 */
public class DateRangeView extends View {
    /**
     * A touch-down within leftMargin of the left edge or rightMargin of the right edge never
     * starts a drag.
     */
    private static final int leftMargin = DensityUtils.dpToPx(20);//针对左侧
    private static final int rightMargin = DensityUtils.dpToPx(44);//针对右侧

    private int labelOffset;
    private Paint textPaint;//文字画笔
    private Paint fillPaint;//填充画笔
    private int radius;//拖动按钮的半径
    /**
     * Bounding box of the visible bump, set by buildCurve; it is all zero until the first draw
     * with positions.
     */
    private RectF hitBounds;//点击范围Area
    /**
     * Middle two thirds, by length, of curvePath; filled to form the bump.
     */
    private Path visiblePath;//看得到的曲线的轨迹
    /**
     * Thumb centre x in view pixels, also the reference point for label highlighting.
     */
    private float selectedX;
    private boolean dragging;
    private RectF trackBounds;
    private int baselineY;//基准线的y的位置
    private PathMeasure pathMeasure;
    private Path curvePath;
    /**
     * Reused output of PathMeasure.getPosTan; index 1 holds the y looked up for a label.
     */
    private float[] positionBuffer = new float[2];

    private int curveWidth;
    private int curveHeight;

    /**
     * Label anchors; each entry's index selects its text in dateInfos.
     */
    private List<PositionBean> positions = new ArrayList<>();

    private List<DateInfo> dateInfos = new ArrayList<>();
    /**
     * Last index reported to SelectListener; -1 means none yet.
     */
    private int selectedIndex = -1;
    private int inactiveColor;
    private int activeColor;
    private int lineColor;
    private SelectListener selectListener;
    private ScrollListener scrollListener;
    private boolean touchEnabled = true;//默认可以点击

    public DateRangeView(Context context) {
        this(context, null);
    }

    public DateRangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DateRangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        activeColor = ResourceUtils.getColor(R.color.d_);
        inactiveColor = ResourceUtils.getColor(R.color.da);
        lineColor = ResourceUtils.getColor(R.color.d7);

        initPaints();//初始化画笔
    }

    /**
     * 加载资源文件到一张bitmap
     *
     * @return
     */
    private Bitmap loadThumbBitmap() {
        Resources res = getContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.qp,null);
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Relies on initPaints having created trackBounds and set baselineY, which the constructor
        // does first.
        super.onSizeChanged(w, h, oldw, oldh);

        //底部线的绘制位置
        trackBounds.left = 0;//组件的起始x位置
        trackBounds.right = getWidth();//组件的终点x位置
        trackBounds.top = baselineY;//组件画笔的起始y位置
        trackBounds.bottom = getHeight();//组件画笔的结束y位置
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        radius = DensityUtils.dpToPx(12);//拖动按钮的半径
        hitBounds = new RectF();//曲线所在的区域

        visiblePath = new Path();//可见的曲线段
        curvePath = new Path();
        pathMeasure = new PathMeasure();
        baselineY = DensityUtils.dpToPx(50);//基准线的y轴位置
        trackBounds = new RectF();

        labelOffset = DensityUtils.dpToPx(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no positions nothing is drawn, not even the track or thumb.
        if(positions.size() == 0) return;

        // buildCurve must run first because drawLabels reads hitBounds, visiblePath and curveWidth
        // from it; the track goes down before the curve so the bump and thumb sit on top.
        buildCurve();//构造底部的曲线
        drawLabels(canvas);//绘制中间的日期文字
        drawTrack(canvas);//绘制最外层的横线
        drawCurve(canvas);//绘制底部曲线
    }

    /**
     * 画轴
     *
     * @param canvas
     */
    private void drawTrack(Canvas canvas) {
        fillPaint.setColor(lineColor);
        canvas.drawRect(trackBounds, fillPaint);
    }

    /**
     * 画底部的文字
     *
     * @param canvas
     */
    private void drawLabels(Canvas canvas) {
        textPaint.setTextSize(DensityUtils.dpToPx(11));
        int itemSize = positions.size();
        // Local result for this pass, compared with the field at the end so the listener fires
        // only on change.
        int selectedIndex = -1;
        //两个label点的距离，其一半用来做文字是否选中的判定区间值
        float space = -1;
        for (int i = 0; i < itemSize; i++) {
            PositionBean positionBean = positions.get(i);
            // Spacing comes from the first two positions only, so the half-spacing test fits
            // evenly spaced entries; with one position it stays -1 and only the end tests can
            // match.
            if(space == -1) {
                if (i < itemSize - 1) {
                    PositionBean positionBeanNext = positions.get(i + 1);
                    space = Math.abs(positionBean.getxPosition() - positionBeanNext.getxPosition());
                }
            }

            float labelX = positionBean.getxPosition();
            // Example: positions 100 px apart with selectedX at 190 highlight the label at 200,
            // since 10 < 50. The first entry also matches when its x is left of selectedX, and the
            // last when right of it; each match overwrites the local index, so the last match in
            // list order is reported.
            if (Math.abs(labelX - selectedX) < space/2.0f ||
                    (i == 0 && labelX < selectedX) ||
                    (i == itemSize - 1 && labelX > selectedX)) {
                //如果当前位置,在选中的点位范围内，那么文字高亮显示，反之普通显示
                selectedIndex = positionBean.getIndex();
                textPaint.setColor(activeColor);
            } else {
                textPaint.setColor(inactiveColor);
            }

            String label = "";
            // An index beyond dateInfos draws an empty label instead of throwing.
            DateInfo dateInfo = positionBean.getIndex() < dateInfos.size() ? dateInfos.get(positionBean.getIndex()) : null;
            if (dateInfo != null) {
                label = dateInfo.getLabel();
            }

            //x 绘制文字的起始位置
            //y 绘制文字的参照y位置
            float x = labelX - measureLabel(label) / 2.0f;
            float y;
            float h = getTextHeight(textPaint);
            // Labels whose left edge falls inside the bump are lifted onto it; the rest sit
            // labelOffset above baselineY.
            if (x > hitBounds.left && x < hitBounds.right) {
                // buildCurve has just set this to 60 dp, so this only guards the division against
                // zero.
                curveWidth = curveWidth > 0 ? curveWidth : 1;
                // Treats arc length along visiblePath as proportional to x across hitBounds; by
                // symmetry this is exact at both ends and the centre and approximate between.
                float fraction = (labelX - hitBounds.left) / curveWidth;
                pathMeasure.setPath(visiblePath, false);
                pathMeasure.getPosTan(pathMeasure.getLength() * fraction, positionBuffer, null);
                // Taking the smaller y keeps a label from sinking below the track line; the bump
                // peaks curveHeight above baselineY.
                y = positionBuffer[1] > baselineY ? baselineY - labelOffset : positionBuffer[1] - labelOffset;
            } else {
                y = baselineY - labelOffset;
            }

            // drawText's y is the text baseline, so subtracting one line height raises the text a
            // full line above the computed point.
            canvas.drawText(label, x, y - h, textPaint);
        }

        // Fires from inside drawing, only when the index changed and is not -1.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            if (selectListener != null && this.selectedIndex != -1) {
                selectListener.onSelected(this.selectedIndex);
            }
        }
    }

    /**
     * 获取文字的高度
     *
     * @param paint
     * @return
     */
    public float getTextHeight(Paint paint) {
        // ascent is negative, so descent minus ascent is the full line height.
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }


    /**
     * 获取文字的长度
     *
     * @param text
     * @return
     */
    private float measureLabel(String text) {
        return textPaint.measureText(text);
    }

    /**
     * 画底部曲线
     *
     * @param canvas
     */
    private void drawCurve(Canvas canvas) {
        fillPaint.setColor(lineColor);
        // Filling the open path closes it with a straight line between its ends, both on
        // baselineY, so the bump merges with the track rectangle below.
        canvas.drawPath(visiblePath, fillPaint);

        drawThumb(canvas);
    }

    /**
     * 画箭头
     *
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        fillPaint.setColor(Color.WHITE);
        int top = baselineY + DensityUtils.dpToPx(2);
        // The bitmap is decoded from resources on every draw.
        Bitmap thumbBitmap = loadThumbBitmap();
        Rect src = null;

        int space = DensityUtils.dpToPx(2);
        // A null src draws the whole bitmap into a square of side 2*(radius+2 dp), 28 dp with the
        // 12 dp radius, centred on selectedX 2 dp below the baseline.
        RectF thumbBounds = new RectF(
                selectedX - radius - space,
                top - radius - space,
                selectedX + radius + space,
                top + radius + space);

        canvas.drawBitmap(thumbBitmap, src, thumbBounds, fillPaint);
    }

    /**
     * 构造底部曲线的路径
     */
    private void buildCurve() {
        curveHeight = DensityUtils.dpToPx(15);
        curveWidth = DensityUtils.dpToPx(60);
        // Three quadratic arcs, dip, bump and dip, each 2*step wide, starting one step left of x1;
        // with 60 dp width the whole curve spans selectedX ± 45 dp.
        float x1 = selectedX - curveWidth / 2.0f;
        float base = baselineY;
        float step = curveWidth / 4.0f;

        curvePath.reset();
        visiblePath.reset();
        curvePath.moveTo(x1 - step, base - curveHeight / 2.0f);
        curvePath.quadTo(x1, base + curveHeight / 2.0f, x1 + step, base - curveHeight / 2.0f);
        curvePath.quadTo(x1 + 2 * step, base - curveHeight - curveHeight / 2.0f, x1 + 3 * step, base - curveHeight / 2);
        curvePath.quadTo(x1 + curveWidth, base + curveHeight / 2.0f, x1 + 5 * step, base - curveHeight / 2);
        pathMeasure.setPath(curvePath, false);
        float length = pathMeasure.getLength();
        // The three arcs are mirror images of equal length, so cutting at length/6 and 5*length/6
        // splits each dip at its midpoint on baselineY, at x1 and x1 + curveWidth. The kept part
        // rises to baselineY minus curveHeight at selectedX, spanning selectedX ± 30 dp.
        pathMeasure.getSegment(length / 6.0f, 5.0f * (length / 6.0f), visiblePath, true);
        //曲线所在的矩形区域
        hitBounds.left = x1;
        hitBounds.right = x1 + curveWidth;
        hitBounds.top = baselineY - curveHeight;
        hitBounds.bottom = baselineY - 0;
    }

    public void setDateInfos(List<DateInfo> dateInfos) {
        // Null is ignored; the list is copied but no redraw is requested, so new labels appear on
        // the next draw.
        if (dateInfos != null) {
            this.dateInfos.clear();
            this.dateInfos.addAll(dateInfos);
        }
    }

    /**
     * 最重要的滑动实现方式：
     *      如果是按下，那么记录按下的位置，是否在底部按钮资源的范围内
     *      如果是移动，那么记录移动的位置，由于移动后需要重绘
     *      如果是抬起或取消，那么通知当前的位置
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, returning false leaves the event to the parent.
        if (!touchEnabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                // Stops a scrolling parent from taking the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = false;
                // A drag starts only between the side margins and on the padded bump or the thumb
                // box; otherwise later moves are ignored.
                if (!(x < leftMargin || x > getWidth() - rightMargin)) {
                    dragging = isInHitArea(x, y) || isOnThumb(x, y);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                if (dragging) {
                    // The thumb follows the raw finger x with no clamping.
                    selectedX = x;
                    if (scrollListener != null) {
                        scrollListener.onScroll(selectedX,true);
                    }
                    postInvalidate();
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Sent on every up or cancel, even when no drag started, with the current thumb x.
                if (scrollListener != null) {
                    scrollListener.onScroll(selectedX,false);
                }
            }
            break;
        }
        // Consuming every event, down included, keeps move and up events coming to this view.
        return true;
    }

    private boolean isInHitArea(float x, float y) {
        // hitBounds widened by 3 dp on each side and 2 dp on top, with the bottom at baselineY.
        float left = hitBounds.left - DensityUtils.dpToPx(3);
        float top = hitBounds.top - DensityUtils.dpToPx(2);
        float right = hitBounds.right + DensityUtils.dpToPx(3);
        float bottom = hitBounds.bottom;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    private boolean isOnThumb(float x, float y) {
        // A box 2*radius wide around selectedX, from baselineY down 2*radius plus 3 dp.
        float left = selectedX - radius;
        float top = baselineY;
        float right = selectedX + radius;
        float bottom = baselineY + DensityUtils.dpToPx(3) + 2 * radius;
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public void setTouchAble(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Moves the thumb without calling ScrollListener; the redraw can still fire SelectListener.
     */
    public void setSelectedX(float x) {
        selectedX = x;
        postInvalidate();
    }

    public void setPositions(List<PositionBean> positions) {
        // Null is ignored; the list is copied and a redraw requested.
        if (positions != null) {
            this.positions.clear();
            this.positions.addAll(positions);
            postInvalidate();
        }
    }
}
