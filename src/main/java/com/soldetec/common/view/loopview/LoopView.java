/*
 * Vertical wheel picker that keeps a single pixel offset as its scroll state and derives
 * everything from it. Drawing places item i at centre plus i rows minus offset. The selection is
 * the offset rounded to a row. Touch drags change offset directly, a fast release starts an
 * OverScroller fling, and computeScroll copies the scroller back into offset each frame. Every
 * path ends in settle or settleTo, which animate offset to a multiple of itemHeight inside
 * 0..maxOffset. A tap away from the middle moves the tapped row to the centre.
 */
package com.soldetec.common.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

import com.soldetec.common.manager.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: the item in the middle row is the selected one. Dragging scrolls the
 * wheel, a fling keeps it turning, and it always comes to rest with one item centred.
 */
public class LoopView extends View {

    /** One entry of the wheel. */
    public static class LoopItem {
        private final int index;
        private final String text;

        LoopItem(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * onMeasure asks for this many rows of height. With 44dp rows that is 220dp plus padding.
     */
    private static final int VISIBLE_ROWS = 5;

    private final List<LoopItem> items = new ArrayList<>();
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private final int itemHeight;

    private VelocityTracker velocityTracker;
    /** Scroll position in pixels: item i is centred when offset == i * itemHeight. */
    private int offset;
    /**
     * Y of the last applied drag step. It is not updated before the slop is passed, so small moves
     * add up from the down point.
     */
    private float lastY;
    private boolean dragging;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
        itemHeight = (int) dp(44);
        centerPaint.setColor(Color.parseColor("#222222"));
        centerPaint.setTextSize(sp(20));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#AAAAAA"));
        outerPaint.setTextSize(sp(17));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(dp(1));
    }

    /**
     * Rebuilds the list with indexes 0..n-1, stops any running scroll and keeps the offset inside
     * the new range on a whole row. For example, offset 8 rows on a list shrunk to 3 items becomes
     * row 2.
     */
    public void setItems(List<String> texts) {
        items.clear();
        if (texts != null) {
            for (int i = 0; i < texts.size(); i++) {
                items.add(new LoopItem(i, texts.get(i)));
            }
        }
        scroller.forceFinished(true);
        offset = clampOffset(offset);
        // Snapping is needed because forceFinished can stop a fling or settle between two rows.
        offset = Math.round(offset / (float) itemHeight) * itemHeight;
        invalidate();
    }

    /**
     * Centres the item at position; a position outside the list centres the nearest end.
     */
    public void setCurrentPosition(int position) {
        scroller.forceFinished(true);
        if (items.isEmpty()) {
            offset = 0;
        } else {
            int index = Math.max(0, Math.min(position, items.size() - 1));
            offset = index * itemHeight;
        }
        invalidate();
    }

    /**
     * Draws the items in the second custom font (Bahnschrift) when true.
     */
    public void setCustomFont2(boolean enable) {
        android.graphics.Typeface typeface = enable ? FontManager.getInstance().getBahnschrift() : null;
        centerPaint.setTypeface(typeface);
        outerPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Index of the centred item, -1 when the wheel is empty.
     */
    public int getSelectedItem() {
        if (items.isEmpty()) {
            return -1;
        }
        // Rounds to the nearest row. With itemHeight 44, offset 60 gives 1.36, so index 1, and
        // offset 70 gives index 2.
        int index = Math.round(offset / (float) itemHeight);
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    public LoopItem getSelectItemObj() {
        int index = getSelectedItem();
        return index < 0 ? null : items.get(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Five rows plus padding; resolveSize lets an exact or smaller parent size win.
        int wanted = itemHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int selected = getSelectedItem();
        for (LoopItem item : items) {
            // When offset equals index × itemHeight this is exactly centerY, between the two lines
            // drawn above.
            float y = centerY + item.getIndex() * itemHeight - offset;
            // Items more than a row outside the view are skipped. One row of margin keeps partly
            // visible text drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = item.getIndex() == selected ? centerPaint : outerPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their average centres the
            // glyphs vertically on y rather than resting them on it.
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(item.getText(), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel declines the gesture, so the touch goes to the parent.
        if (items.isEmpty()) {
            return false;
        }
        // The tracker is obtained on first use and recycled after UP or CANCEL, so each gesture
        // starts with fresh samples.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A downward finger move (positive dy) lowers the offset, bringing earlier
                    // items to the middle. The clamp stops it at the first and last item.
                    offset = clampOffset((int) (offset - dy));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFling) {
                    // Velocity is negated because offset grows as the finger moves up. The fling
                    // stays within 0..maxOffset, and computeScroll snaps it to a row when it
                    // stops.
                    scroller.fling(0, offset, 0, (int) -velocity, 0, 0, 0, maxOffset());
                    postInvalidateOnAnimation();
                } else if (!dragging) {
                    // A tap above or below the middle row moves that item to the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // For example, a tap 100px below the centre with 44px rows gives round(2.27) =
                    // 2, so the item two rows down scrolls to the middle.
                    settleTo(clampOffset(offset + rows * itemHeight));
                } else {
                    // A slow drag release just snaps to the nearest row.
                    settle();
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also snaps, so the wheel never stays between rows.
                settle();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        // Runs while the scroller is active. When a fling ends, settle starts a 200ms scroll to
        // the nearest row. When that ends, settle finds the offset already on target and only
        // redraws, which ends the loop.
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    private void settle() {
        // Nearest row to the current offset, clamped so a rounding past either end stays on a real
        // item.
        int index = Math.round(offset / (float) itemHeight);
        settleTo(clampOffset(index * itemHeight));
    }

    private void settleTo(int target) {
        // Already on a row: no animation is started, just one redraw.
        if (target == offset) {
            invalidate();
            return;
        }
        scroller.startScroll(0, offset, 0, target - offset, 200);
        postInvalidateOnAnimation();
    }

    private int maxOffset() {
        // Offset of the last item. An empty list gives -itemHeight, which is raised to 0 so the
        // clamp range never inverts.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private int clampOffset(int value) {
        return Math.max(0, Math.min(value, maxOffset()));
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Converts to pixels for this screen's density. For example, 44dp is 132px at density 3.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
