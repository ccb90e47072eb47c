/*
 * Shows a BMI passed in as text. start puts the string in the Intent under the BMI key; onCreate
 * inflates the layout, looks up the views, then binds the value. The raw string is shown unchanged
 * as the value text. The same string parsed to a float drives the band label and colour through
 * BmiHelper.applyBmiStyle and is also handed to the BmiDescView.
 */
package com.soldetec.business.userrecord.body.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.userrecord.body.bmi.BmiHelper;
import com.soldetec.business.userrecord.body.view.BmiDescView;
import com.soldetec.common.manager.FontManager;
import com.soldetec.common.view.widget.TitleBar;
import com.soldetec.lib.common.util.StringUtils;

/**
 * BMI的界面
 */
public class BmiActivity extends BaseActivity {

    /**
     * 获取BMI的值
     */
    private final static String BMI = "BMI";

    private TextView typeText;
    private TextView valueText;

    private BmiDescView descView;

    private TitleBar titleBar;

    /**
     * The BMI travels as the caller's display string, not a float, so the text shown here is
     * exactly what the caller showed.
     */
    public static void start(Activity activity, String bmiStr) {
        Intent intent = new Intent(activity, BmiActivity.class);
        intent.putExtra(BMI, bmiStr);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        // initViews must run before bindData, which uses the fields initViews assigns.
        initViews();
        bindData();
    }

    private void bindData() {
        String bmi = getIntent().getStringExtra(BMI);
        // A null or empty extra is shown as empty text.
        valueText.setText(TextUtils.isEmpty(bmi) ? "" : bmi);
        valueText.setTypeface(FontManager.getInstance().getBahnschrift());
        float bmiValue = StringUtils.parseFloat(bmi);
        // Passing true recolours the label with the band colour; the label text and visibility are
        // set either way.
        BmiHelper.applyBmiStyle(typeText,bmiValue, true);
        descView.setBmi(bmiValue);
    }


    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.t_);
        valueText = (TextView) findViewById(R.id.u7);
        typeText = (TextView) findViewById(R.id.ve);
        descView = (BmiDescView) findViewById(R.id.c7);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitleText("BMI");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // The title bar's back button just closes this screen.
                finish();
            }
        });
    }

}
