/*
 * Computes a BMI from weight and height and maps any BMI to one of four bands, each with a label
 * from LABELS and an ARGB colour. applyBmiStyle and getBmiColor use the same cut-offs (18.4, 23.9,
 * 27.9), so a value's label and colour always match. getBmiOffset turns those same bands into a
 * signed horizontal position relative to the centre of a bar of given width. The cut-offs sit 0.1
 * below the THRESHOLDS strings, which fits the one-decimal values calculateBmi returns.
 */
package com.soldetec.business.userrecord.body.bmi;

import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * BMI公共处理
 */
public class BmiHelper {

    /**
     * BMI的文字标示
     */
    public static final String[] LABELS = new String[]{"偏瘦", "理想", "偏胖", "肥胖"};

    /**
     * BMI的阈值
     */
    public static final String[] THRESHOLDS = new String[]{"18.5", "24", "28"};


    /**
     * 计算BMI
     *
     * @param weightKg 体重
     * @param heightCm 身高
     * @return 返回BMI，身高为0时返回0
     */
    public static float calculateBmi(int weightKg, int heightCm) {
        // A zero height would divide by zero, so the method returns 0 at once; a BMI of 0 then
        // falls in the lowest band of the other methods.
        if (heightCm == 0) {
            return 0;
        }
        float weight = weightKg;
        float height = heightCm;
        // Multiplying by 100*100 turns centimetres into metres squared: 70 and 175 give 700000 /
        // 175 / 175 = 22.857...
        float w = weight * 100 * 100;
        float bmi = (float) (w / height / height);
        BigDecimal b = new BigDecimal(bmi);
        // Rounds half-up to one decimal, so 22.857 becomes 22.9.
        bmi = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return bmi;
    }


    /**
     * 更新BMI
     *
     * @param bmiView      bmi
     * @param bmi          bmi的值
     * @param isNeedChange 是否需要颜色的改变
     */
    public static void applyBmiStyle(TextView bmiView, float bmi, boolean isNeedChange) {
        double value = bmi;
        int color;
        String content;
        // Upper bounds are inclusive: 18.4 is in the first band and 18.5 in the second; 22.9 gives
        // LABELS[1] with 0xff00c05a.
        if (value <= 18.4) {
            color = 0xff6bb6de;
            content = LABELS[0];
        } else if (value <= 23.9) {
            color = 0xff00c05a;
            content = LABELS[1];
        } else if (value <= 27.9) {
            color = 0xfffcaf35;
            content = LABELS[2];
        } else {
            color = 0xfff75b5b;
            content = LABELS[3];
        }
        bmiView.setText(content);
        bmiView.setVisibility(View.VISIBLE);
        // The label text and visibility are always set; only the text colour depends on the flag.
        if (isNeedChange) {
            bmiView.setTextColor(color);
        }
    }

    /**
     * 绘制颜色
     *
     * @param bmi bmi值
     * @return 返回颜色值
     */
    public static int getBmiColor(float bmi) {
        double value = bmi;
        int color;
        if (value <= 18.4) {
            color = 0xff6bb6de;
        } else if (value <= 23.9) {
            color = 0xff00c05a;
        } else if (value <= 27.9) {
            color = 0xfffcaf35;
        } else {
            color = 0xfff75b5b;
        }
        return color;
    }

    /**
     * 计算BMI的偏移量
     *
     * @param bmi    bmi值
     * @param dashWidth 宽度
     * @return 返回值
     */
    public static int getBmiOffset(float bmi, int dashWidth) {
        double value = bmi;
        // The unit is one eighth of the width, and results run from -3 to +3 units: with width 800
        // the unit is 100, so 18.4 or less gives -300 and above 27.9 gives 300.
        int offset = dashWidth >> 3;
        if (value <= 18.4) {
            offset = -offset * 3;
        } else if (value <= 23.9) {
            // 5.6 = 24 - 18.4
            float ratio = (float) ((bmi - 24.0f) / 5.600000000000001);
            offset = (int) ((offset << 1) * ratio);
        } else if (value <= 27.9) {
            // 24 maps to 0 and each 4 BMI points to two units: 26 gives 0.5 * 200 = 100.
            float ratio = (bmi - 24.0f) / 4.0f;
            offset = (int) ((offset << 1) * ratio);
        } else {
            offset = offset * 3;
        }
        return offset;
    }


}
