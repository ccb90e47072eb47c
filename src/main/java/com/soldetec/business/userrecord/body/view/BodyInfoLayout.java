/*
 * A compound row that inflates a title, an icon, a content text and a BMI badge, filling the
 * title, content and icon from XML attributes when they are given. Callers then write the content
 * through typed setters, which show zero as an empty field, or through the BMI methods, which also
 * style the badge via BmiHelper. Sex is kept only as its localised display text in the content
 * view. getSex converts it back to the codes "1" and "2", so setSex and getSex round-trip through
 * that text.
 */
package com.soldetec.business.userrecord.body.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.userrecord.body.bmi.BmiHelper;
import com.soldetec.lib.common.util.StringUtils;

public class BodyInfoLayout extends LinearLayout {

    private TextView titleView, contentView, bmiView;
    private ImageView iconView;
    /**
     * Kept for the string lookups in updateBmi.
     */
    private Context context;

    public BodyInfoLayout(Context context) {
        this(context, null);
    }

    public BodyInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.dm, this);
        this.context = context;
        titleView = findViewById(R.id.yc);
        contentView = findViewById(R.id.uu);
        iconView = findViewById(R.id.it);
        bmiView = findViewById(R.id.vf);
        if (attrs != null) {
            // Indices 3, 0 and 1 are positional lookups into the styleable array for title,
            // content and icon, and they must match that styleable's attribute order. The values
            // are extracted before the array is recycled.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.soldetec.wanduoduo.R.styleable.BodyInfoLayout);
            String title = typedArray.getString(3);
            String content = typedArray.getString(0);
            Drawable drawable = typedArray.getDrawable(1);
            typedArray.recycle();
            titleView.setText(title);
            contentView.setText(content);
            iconView.setImageDrawable(drawable);
        }
    }

    public void setTypeFace(Typeface typeFace) {
        contentView.setTypeface(typeFace);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public BodyInfoLayout setContent(String value) {
        // A zero is shown as an empty field, so getContent then returns "" rather than "0".
        if (TextUtils.equals(value, "0")) {
            value = "";
        }
        contentView.setText(value);
        return this;
    }

    public BodyInfoLayout setContent(int value) {
        // Same zero rule as the string overload; any other value such as 42 is shown as "42".
        String result = value == 0 ? "" : String.valueOf(value);
        contentView.setText(result);
        return this;
    }

    public void setBmi(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Empty input, or input that parses to 0, leaves both the text and the badge unchanged
        // rather than clearing them.
        float bmi = StringUtils.parseFloat(value);
        if (bmi == 0) {
            return;
        }
        // Shows the float's default string form, e.g. 22.5 becomes "22.5".
        contentView.setText(String.format("%s", bmi));
        BmiHelper.applyBmiStyle(bmiView, bmi, false);
    }

    /**
     * Both strings must contain their suffix (R.string.h_ for weight, R.string.ee for height), or
     * substring(0, -1) throws.
     */
    public void updateBmi(String weightText, String heightText) {
        boolean empty = TextUtils.isEmpty(weightText) || TextUtils.isEmpty(heightText);
        if (empty) {
            contentView.setText("");
            return;
        }
        int endIndex = weightText.indexOf(context.getString(R.string.h_));
        // The number before the weight suffix is halved with integer division before the BMI call,
        // so "101" gives 50.
        int weight = StringUtils.toInt(weightText.substring(0, endIndex)) / 2;
        endIndex = heightText.indexOf(context.getString(R.string.ee));
        int height = StringUtils.toInt(heightText.substring(0, endIndex));
        float bmi = BmiHelper.calculateBmi(weight, height);
        contentView.setText(String.format("%s", bmi));
        BmiHelper.applyBmiStyle(bmiView, bmi, false);
    }

    private String getMen() {
        return getContext().getString(R.string.hk);
    }

    private String getWomen() {
        return getContext().getString(R.string.ms);
    }

    public BodyInfoLayout setSex(String value) {
        // Accepts either the code or the display text and always stores the display text. Anything
        // else clears the field.
        if (value.equals("1") || value.equals(getMen())) {
            contentView.setText(getMen());
        } else if (value.equals("2") || value.equals(getWomen())) {
            contentView.setText(getWomen());
        } else {
            contentView.setText("");
        }
        return this;
    }

    public String getSex() {
        // Reads back the displayed text, so the result is "1" or "2" only if matching text is
        // shown; otherwise it is "".
        String value = getContent();
        if (value.equals(getMen()))
            return "1";
        else if (value.equals(getWomen()))
            return "2";
        else
            return "";
    }
}
