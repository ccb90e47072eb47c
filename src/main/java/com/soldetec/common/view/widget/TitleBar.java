/*
 * A title bar that inflates layout hf into itself and looks up its parts by id. A single shared
 * click listener routes taps by view id to four optional callback interfaces, and the second left
 * button has a default action when no callback is set. init applies fixed resource colors, shrinks
 * text on narrow screens and applies status-bar padding. The setters then adjust individual parts,
 * and many of them do nothing when the part is null.
 */
package com.soldetec.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bubu.qingsong.R;
import com.soldetec.business.app.core.ActivityStack;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.lib.common.util.ScreenUtils;

public class TitleBar extends RelativeLayout {

    private ImageView leftBtn;
    private TextView titleText;
    private ImageView rightImgBtn;
    private ImageView rightDotImg;
    private TextView rightDotNumber;
    private TextView rightBtnText;
    private LinearLayout rightBtnLayout;
    private View titleBarBackground;
    private View dividerView;
    private View bottomLine;
    private RelativeLayout rightDotContainer;
    private RelativeLayout paddingLayout;
    /**
     * The inflating context; the default second-left action and openMainActivity treat it as an
     * Activity.
     */
    private Context context;
    private LeftBtnClickListener leftBtnListener;
    private RightBtnClickListener rightBtnListener;
    private RightDotClickListener rightDotListener;
    private ImageView leftSecondBtn;
    private LeftSecondBtnClickListener leftSecondBtnListener;

    /**
     * Target of setCustomStatusBarColor and setCustomStatusBarResource.
     */
    private FrameLayout statusBarBackground;

    /**
     * Each constructor calls init itself instead of chaining, so init runs once per constructor
     * call.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // With attachToRoot true the returned view is this TitleBar, so the lookups below search
        // its inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.hf, this, true);
        statusBarBackground = view.findViewById(R.id.ej);
        dividerView = view.findViewById(R.id.a0z);
        paddingLayout = view.findViewById(R.id.pi);
        titleBarBackground = view.findViewById(R.id.a0k);
        leftBtn = view.findViewById(R.id.gb);
        // All four clickable parts share clickListener, which tells them apart by id.
        leftBtn.setOnClickListener(clickListener);
        leftSecondBtn = view.findViewById(R.id.jt);
        leftSecondBtn.setOnClickListener(clickListener);
        titleText = view.findViewById(R.id.yb);
        rightBtnLayout = view.findViewById(R.id.lb);
        rightBtnLayout.setOnClickListener(clickListener);
        rightImgBtn = view.findViewById(R.id.gc);
        rightBtnText = view.findViewById(R.id.ya);
        rightDotNumber = view.findViewById(R.id.y_);
        rightDotImg = view.findViewById(R.id.js);
        rightDotContainer = view.findViewById(R.id.ph);
        rightDotImg.setOnClickListener(clickListener);
        bottomLine = view.findViewById(R.id.a0j);
        // When the screen width is 480 or less, the title drops to 10 sp and the right text to 9
        // sp, converted to pixels because COMPLEX_UNIT_PX is used.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        if (screenWidth <= 480) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(10));
            rightBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(9));
        }
        // These resource colors override whatever the inflated layout set.
        applyColors();
        applyStatusBarPadding();
    }

    public TextView getmRightBtnTv() {
        return rightBtnText;
    }

    /**
     * This setTextSize overload takes sp, unlike the pixel sizes set in init.
     */
    public void setRightTextSize(int size) {
        rightBtnText.setTextSize(size);
    }

    /**
     * Switches the right button LinearLayout between horizontal and vertical stacking.
     */
    public void setRightLlOrientation(int orientation) {
        rightBtnLayout.setOrientation(orientation);
        rightBtnLayout.invalidate();
    }

    public void setRightImgBtnVisibility(int visibility) {
        rightImgBtn.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setRightBtnTvVisibility(int visibility) {
        rightBtnText.setVisibility(visibility);
    }

    public interface LeftBtnClickListener {
        void onClick();
    }

    public interface LeftSecondBtnClickListener {
        void onLeftSecondBtnClick();
    }

    public interface RightBtnClickListener {
        void onRightBtnClick();
    }

    public interface RightDotClickListener {
        void onRightDotClick();
    }

    /**
     * As a field initializer it is assigned before the constructor body runs, so it already exists
     * when init attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gb:
                    if (leftBtnListener != null) {
                        leftBtnListener.onClick();
                    }
                    break;
                case R.id.jt:
                    // With no callback set, the tap returns to MainActivity if ActivityStack
                    // contains it; otherwise it finishes the hosting activity when the context is
                    // one.
                    if (leftSecondBtnListener != null) {
                        leftSecondBtnListener.onLeftSecondBtnClick();
                    } else {
                        boolean isActive = ActivityStack.containsActivity(MainActivity.class.getCanonicalName());
                        if (isActive) {
                            openMainActivity(context);
                        } else {
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                    break;
                case R.id.lb:
                    if (rightBtnListener != null) {
                        rightBtnListener.onRightBtnClick();
                    }
                    break;
                case R.id.js:
                    if (rightDotListener != null) {
                        rightDotListener.onRightDotClick();
                    }
                    break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the activities
     * above it in the task. The context is cast to Activity to set the transition, so callers pass
     * an Activity.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.aa, R.anim.ad);
    }

    public void applyStatusBarPadding() {
        // Sizes paddingLayout for the status bar through ScreenUtils.
        ScreenUtils.applyStatusBarHeight(context, paddingLayout);
    }

    public void applyColors() {
        // Sets colors i6, hq, hp and bc on the background, the title, the right text and the
        // bottom line.
        titleBarBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.i6));
        titleText.setTextColor(ContextCompat.getColor(context, R.color.hq));
        rightBtnText.setTextColor(ContextCompat.getColor(context, R.color.hp));
        bottomLine.setBackgroundColor(ContextCompat.getColor(context, R.color.bc));
    }

    public void setCustomStatusBarColor(int color) {
        if (statusBarBackground == null) {
            return;
        }
        statusBarBackground.setBackgroundColor(color);
    }

    public void setCustomStatusBarResource(int resource) {
        if (statusBarBackground == null) {
            return;
        }
        statusBarBackground.setBackgroundResource(resource);
    }

    @Override
    public void setBackgroundResource(int resid) {
        if (titleBarBackground == null) {
            super.setBackgroundResource(resid);
            return;
        }
        titleBarBackground.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (titleBarBackground == null) {
            super.setBackgroundColor(color);
            return;
        }
        titleBarBackground.setBackgroundColor(color);
    }

    public View getTitleBarBackgroundView() {
        return titleBarBackground;
    }

    public View getStatusBarBackgroundView() {
        return statusBarBackground;
    }

    public void setLeftImgBtnImg(int ResId) {
        if (leftBtn == null) {
            return;
        }
        leftBtn.setImageResource(ResId);
    }

    public void setRightDotImg(int ResId) {
        if (rightDotImg == null) {
            return;
        }
        rightDotImg.setImageResource(ResId);
    }

    public void setTitleTextSize(float sp) {
        if (titleText == null) {
            return;
        }
        titleText.setTextSize(sp);
    }

    public void setTitleText(String text) {
        if (titleText == null) {
            return;
        }
        titleText.setText(text);
    }

    public void setTitleTextColor(int color) {
        if (titleText == null) {
            return;
        }
        titleText.setTextColor(color);
    }

    /**
     * Takes a color resource id, unlike setTitleTextColor, which takes a color value.
     */
    public void setContentTitleTextColor(int colorId) {
        if (titleText == null) {
            return;
        }
        titleText.setTextColor(getResources().getColor(colorId));
    }

    public View getTitleText() {
        return titleText;
    }

    public View getRightDotImg() {
        return rightDotImg;
    }

    public View getRightDotNumber() {
        return rightDotNumber;
    }

    public void setRightImgBtn(int resId) {
        if (rightImgBtn == null) {
            return;
        }
        rightImgBtn.setImageResource(resId);
    }

    public void setRightBtnText(String text) {
        if (rightBtnText == null) {
            return;
        }
        rightBtnText.setText(text);
    }

    public void setRightBtnTextColor(int color) {
        if (rightBtnText == null) {
            return;
        }
        rightBtnText.setTextColor(color);
    }

    /**
     * Takes a color resource id, like setContentTitleTextColor, while setRightBtnTextColor takes a
     * color value.
     */
    public void setRightTextColor(int colorId) {
        if (rightBtnText == null) {
            return;
        }
        rightBtnText.setTextColor(getResources().getColor(colorId));
    }

    /**
     * The background is set on the right text view, not on the right button layout.
     */
    public void setRightBtnBackgroundResource(int resid) {
        if (rightBtnText == null) {
            return;
        }
        rightBtnText.setBackgroundResource(resid);
    }

    /**
     * Hiding uses GONE, so the button takes no space.
     */
    public void setLeftBtnVisible(boolean visible) {
        if (leftBtn == null) {
            return;
        }
        if (visible) {
            leftBtn.setVisibility(VISIBLE);
        } else {
            leftBtn.setVisibility(GONE);
        }
    }

    public void setLeftSecondBtnVisible(boolean visible) {
        if (leftSecondBtn == null) {
            return;
        }
        if (visible) {
            leftSecondBtn.setVisibility(VISIBLE);
        } else {
            leftSecondBtn.setVisibility(GONE);
        }
    }

    public void setLeftSecondBtnImg(int resID) {
        if (leftSecondBtn == null) {
            return;
        }
        leftSecondBtn.setImageResource(resID);
    }

    public void setBottomLineVisible(boolean visible) {
        if (bottomLine == null) {
            return;
        }
        if (visible) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

    public void setLeftBtnOnClickListener(LeftBtnClickListener listener) {
        this.leftBtnListener = listener;
    }

    public void setLeftSecondBtnOnClickListener(LeftSecondBtnClickListener listener) {
        this.leftSecondBtnListener = listener;
    }

    public void setRightBtnOnClickListener(RightBtnClickListener listener) {
        this.rightBtnListener = listener;
    }

    public void setRightDotOnClickListener(RightDotClickListener listener) {
        this.rightDotListener = listener;
    }

    /**
     * Rounds to the nearest pixel: at scaledDensity 1.5, 9 sp gives 9 × 1.5 + 0.5 = 14.0, which
     * becomes 14; at 2.0, 10 sp gives 20.5, truncated to 20.
     */
    private int spToPx(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
