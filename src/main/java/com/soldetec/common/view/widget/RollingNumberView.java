/*
 * Draws a number as a row of characters: each digit rolls into place with a moving, fading flip,
 * while non-digit characters such as the decimal point stay still. setNumberAnimated turns the
 * number's String.valueOf form into one RollingNumber per character and requests a new layout
 * sized from that string. It then posts animation starts for the characters, staggered 150 ms
 * apart. Each digit's RollingNumber triggers redraws through its listener, and drawNumbers lays
 * the characters out left to right from a start point that centres the string, reading each
 * digit's current values, alpha and offsets.
 */
package com.soldetec.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.soldetec.business.util.DensityUtils;
import com.soldetec.lib.common.util.StringUtils;
import com.soldetec.wanduoduo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 滚动数字Textview- 包括数字 + 普通文本
 */

public class RollingNumberView extends View {

    /**
     * Shared by measuring and drawing; drawNumbers changes its alpha for every character.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Given to each digit as its maximum move height, so a rolling digit travels about one text
     * size vertically.
     */
    private final float textSize;

    /**
     * Bounds of the whole number string; set in onMeasure and read by drawNumbers to centre the
     * row.
     */
    private Rect textBounds = new Rect();

    /**
     * Scratch rect holding one character's bounds while drawing.
     */
    private Rect charBounds = new Rect();

    /**
     * Stored as a double, so String.valueOf gives a decimal form: 12 becomes "12.0", and values of
     * ten million or more use exponent form such as "1.0E7".
     */
    private double currentNumber = 0;

    private List<RollingNumber> rollingNumbers = new ArrayList<>();

    public RollingNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // When the attributes are absent, the text color is black and the size is 14 dp.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RollingNumber);
        int textColor = typedArray.getColor(R.styleable.RollingNumber_rnTextColor, Color.BLACK);
        float textSize = typedArray.getDimension(R.styleable.RollingNumber_rnTextSize, DensityUtils.dpToPx(14));
        typedArray.recycle();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // A bold face drawn with fill and stroke gives thicker glyphs.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textSize = textSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String measureNumber = String.valueOf(currentNumber);
        paint.getTextBounds(measureNumber, 0, measureNumber.length(), textBounds);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST the width is the padding plus the string's bounds plus 6 dp per character
        // (e.g. "3.5" adds 18 dp), and the height adds 8 dp to the text height; in other modes the
        // spec's size is used as given.
        setMeasuredDimension(widthMode == MeasureSpec.AT_MOST ? getPaddingLeft() + getPaddingRight() + textBounds.width() + measureNumber.length() * DensityUtils.dpToPx(6)  : widthSize,
                heightMode == MeasureSpec.AT_MOST ? getPaddingTop() + getPaddingBottom() + textBounds.height() + DensityUtils.dpToPx(8) : heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNumbers(canvas);
    }

    private void drawNumbers(Canvas canvas) {

        // The start x centres the unspaced string, and the baseline sits half a text height below
        // the vertical centre; the 5 dp added after each character makes the drawn row longer than
        // textBounds.
        int centerToStartXAxis = getWidth() / 2 - textBounds.width() / 2;
        int centerToStartYAxis = getHeight() / 2 + textBounds.height() / 2;

        float offset = 0;

        Iterator<RollingNumber> iterator = rollingNumbers.iterator();

        while (iterator.hasNext()) {
            RollingNumber rollingNumber = iterator.next();
            String targetString = rollingNumber.getTargetString();
            // Each target string holds one character, so measuring its first character measures
            // all of it.
            paint.getTextBounds(targetString, 0, 1, charBounds);
            int singleNumberBoundsWidth = charBounds.width();
            // Non-digits are drawn at full opacity with no vertical offset.
            if (!rollingNumber.isNumber()) {
                paint.setAlpha(255);
                canvas.drawText(targetString, centerToStartXAxis + offset, centerToStartYAxis, paint);
            } else {
                // Each digit is drawn twice: the outgoing value fades as the alpha rises while the
                // incoming value fades in, each shifted by its own move height. At alpha 0.25, for
                // example, the old digit is drawn at 191 and the new one at 63 out of 255.
                paint.setAlpha((int) ((1 - rollingNumber.getCurrentAlphaValue()) * 255));
                canvas.drawText(String.valueOf(rollingNumber.getFlipOutNumber()), centerToStartXAxis + offset, centerToStartYAxis + rollingNumber.getOutterMoveHeight(), paint);
                paint.setAlpha((int) (rollingNumber.getCurrentAlphaValue() * 255));
                canvas.drawText(String.valueOf(rollingNumber.getFlipNumber()), centerToStartXAxis + offset, centerToStartYAxis + rollingNumber.getCurrentMoveHeight(), paint);
            }
            // The advance uses the target character's width, not the flipping digit's, so each
            // slot stays the same width while the digit rolls.
            offset = offset + (singleNumberBoundsWidth + DensityUtils.dpToPx(5));
        }
    }

    /**
     * Passes 0 as every digit's starting flip-out value, with looping off.
     */
    public void setNumber(double number, int duration) {
        setNumberAnimated(number, 0, duration, false);
    }

    /**
     * startNumber becomes each digit's initial flip-out value; it applies per digit, not to the
     * number as a whole.
     */
    public void setNumberFromStart(double number, int startNumber, int duration) {
        setNumberAnimated(number, startNumber, duration, false);
    }

    public void setNumberAnimated(double number, int startNumber, final int duration, boolean loop) {
        // Stored before requestLayout so that the next onMeasure sizes the view for the new
        // string.
        this.currentNumber = number;

        // The previous characters are discarded so the list matches the new string.
        rollingNumbers.clear();

        requestLayout();

        String measureNumber = String.valueOf(number);

        for (int index = 0; index < measureNumber.length(); index++) {
            String targetString = String.valueOf(measureNumber.charAt(index));

            int targetNumber = StringUtils.toInt(targetString, -1);

            RollingNumber rollingNumber = new RollingNumber();
            rollingNumber.setTargetString(targetString);
            // Only characters that toInt reads as 0 or more become rolling digits; any other
            // character keeps only its target string.
            if (targetNumber >= 0) {
                rollingNumber.setFlipOutNumber(startNumber);
                rollingNumber.setLooper(loop);
                rollingNumber.setTargetNumber(targetNumber);
                rollingNumber.setNumber(true);
                rollingNumber.setMaxMoveHeight(textSize);
                // Each rolling update invalidates the whole view, so onDraw repaints every
                // character with its current values.
                rollingNumber.setRollingListener(new RollingNumber.RollingListener() {
                    @Override
                    public void onRollingUpdate() {
                        RollingNumberView.this.invalidate();
                    }
                });
            }

            rollingNumbers.add(rollingNumber);
        }
        // Each character's start is delayed by 150 ms times its index: in "12.5" the "." at index
        // 2 waits 300 ms and the last digit waits 450 ms.
        post(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                Iterator<RollingNumber> iterator = rollingNumbers.iterator();
                while (iterator.hasNext()) {
                    final RollingNumber rollingNumber = iterator.next();
                    RollingNumberView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rollingNumber.startRollingAnimator(duration);
                        }
                    }, index * 150);
                    index++;
                }
            }
        });
    }

}
