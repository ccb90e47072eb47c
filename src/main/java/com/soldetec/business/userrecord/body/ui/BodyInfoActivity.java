/*
 * Lets a logged-in user view and edit a body profile (sex, age, height, weight, step goal) and see
 * the BMI derived from it. onCreate looks up the views, then creates a BodyInfoPresenter and
 * starts the load; the presenter calls back into this activity as BodyContract.View2. Row clicks
 * are wired only when a load response arrives, so the rows do nothing while loading or after a
 * failed load. Each value picked in ValuePickerDialog updates its row, recomputes the BMI row from
 * weight and height, and saves the whole profile at once. Weight is shown as twice the server
 * value and halved again before saving.
 */
package com.soldetec.business.userrecord.body.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.nativeh5.view.widget.CommonLoadingView;
import com.soldetec.business.userrecord.body.bean.BodyInfoBean;
import com.soldetec.business.userrecord.body.bean.BodyInfoRequest;
import com.soldetec.business.userrecord.body.presenter.BodyContract;
import com.soldetec.business.userrecord.body.presenter.BodyInfoPresenter;
import com.soldetec.business.userrecord.body.view.BodyInfoLayout;
import com.soldetec.business.userrecord.body.view.ValuePickerDialog;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.common.manager.FontManager;
import com.soldetec.common.view.widget.TitleBar;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.StringUtils;

/**
 * 身体信息数据
 */
public class BodyInfoActivity extends BaseActivity implements View.OnClickListener,
        BodyContract.View2, ValuePickerDialog.OnValueSelectListener {

    private TitleBar titleBar;
    private BodyInfoLayout sexLayout;//设置性别
    private BodyInfoLayout heightLayout;//设置身高
    private BodyInfoLayout ageLayout;//设置年龄
    private BodyInfoLayout weightLayout;//设置体重
    private BodyInfoLayout stepLayout;//设置步数
    private BodyInfoLayout bmiLayout;//设置BMI
    private ValuePickerDialog picker;
    private TextView saveText;

    private CommonLoadingView loadingView;

    private LinearLayout contentLayout;

    private BodyInfoPresenter presenter;

    /**
     * Logged-out users are sent to LoginActivity instead, with login_from set to 3 in the bundle.
     */
    public static void start(Context context) {

        if (DeviceParams.isLoggedIn()) {
            ActivityUtils.startActivity(context, BodyInfoActivity.class);

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 3);
            ActivityUtils.startActivity(context, LoginActivity.class, bundle);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        // initViews must come before initData, because the load path uses the loading view and its
        // callbacks fill the rows.
        initViews();
        initData();

    }

    private void initData() {
        presenter = new BodyInfoPresenter(this);
        //检测网络是否连接，如果没有连接则直接提示网路异常
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(R.string.dm);
            // Without a network nothing loads, so onInfoLoaded never runs, the rows never become
            // clickable, and the retry listener below is not installed.
            return;
        }

        showLoading();
        presenter.loadBodyInfo();

        // Tapping the error state repeats the same load; onMessage is what puts the loading view
        // into that error state.
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                showLoading();
                presenter.loadBodyInfo();
            }
        });
    }

    /**
     * Called from onInfoLoaded on every load response, so row clicks and the picker listener work
     * only after a response has arrived; later calls set the same listeners again.
     */
    private void bindClicks() {
        sexLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        stepLayout.setOnClickListener(this);
        bmiLayout.setOnClickListener(this);
        picker.setOnValueSelectListener(this);
        saveText.setOnClickListener(this);
    }


    /**
     * 初始化View
     */
    private void initViews() {

        titleBar = (TitleBar) findViewById(R.id.ta);
        sexLayout = (BodyInfoLayout) findViewById(R.id.bq);
        heightLayout = (BodyInfoLayout) findViewById(R.id.bp);
        ageLayout = (BodyInfoLayout) findViewById(R.id.bn);
        weightLayout = (BodyInfoLayout) findViewById(R.id.bs);
        stepLayout = (BodyInfoLayout) findViewById(R.id.br);
        bmiLayout = (BodyInfoLayout) findViewById(R.id.bo);
        saveText = (TextView) findViewById(R.id.x5);

        loadingView = (CommonLoadingView) findViewById(R.id.d1);
        contentLayout = (LinearLayout) findViewById(R.id.kw);

        Typeface typeFace = FontManager.getInstance().getBahnschrift();
        ageLayout.setTypeFace(typeFace);
        weightLayout.setTypeFace(typeFace);
        stepLayout.setTypeFace(typeFace);
        bmiLayout.setTypeFace(typeFace);
        heightLayout.setTypeFace(typeFace);
        sexLayout.setTypeFace(typeFace);

        // One dialog instance serves every row; setUnitAndValue reconfigures it on each click.
        picker = new ValuePickerDialog(this);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.ds));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }


    // 选择类型：1 性别，2 年龄，4 身高，8 体重，16 目标步数
    @Override
    public void onClick(View v) {
        // The picker opens preset with the row's current text; the unit code tells onSelect which
        // row to write back to.
        if (v == sexLayout) {
            picker.setUnitAndValue(1, sexLayout.getContent()).show();
        } else if (v == ageLayout) {
            picker.setUnitAndValue(2, ageLayout.getContent()).show();
        } else if (v == heightLayout) {
            picker.setUnitAndValue(4, heightLayout.getContent()).show();
        } else if (v == weightLayout) {
            picker.setUnitAndValue(8, weightLayout.getContent()).show();
        } else if (v == stepLayout) {
            picker.setUnitAndValue(16, stepLayout.getContent()).show();
        } else if (v == bmiLayout) {
            // The BMI row opens BmiActivity with the row's displayed text instead of the picker.
            BmiActivity.start(this, bmiLayout.getContent());
        } else if (v == saveText) {
            // Saving sends all values currently shown in the rows, changed or not.
            submitInfo();
        }
    }

    @Override
    public void onSelect(int unit, String value) {
        //网络不可用的时候不去出发这个回调
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(R.string.dm);
            return;
        }
        // A unit not listed here changes no row but still reaches the BMI refresh and the save
        // below.
        switch (unit) {
            case 2:
                ageLayout.setContent(value);
                break;

            case 1:
                // Sex is written with setSex instead of setContent, and submitInfo reads it back
                // with getSex.
                sexLayout.setSex(value);
                break;

            case 4:
                heightLayout.setContent(value);
                break;

            case 8:
                weightLayout.setContent(value);
                break;
            case 16:
                stepLayout.setContent(value);
                break;
        }
        // BMI is recomputed from the displayed weight and height after each change, and the whole
        // profile is then saved, so every pick sends one request.
        bmiLayout.updateBmi(weightLayout.getContent(), heightLayout.getContent());
        submitInfo();
    }

    @Override
    public void onInfoLoaded(BodyInfoBean bean) {
        if (bean != null) {
            sexLayout.setSex(String.valueOf(bean.getSex()));
            // A zero height shows an empty row; otherwise the R.string.ee text is appended to the
            // number.
            heightLayout.setContent(bean.getHeight() == 0 ? "" : bean.getHeight() + getString(R.string.ee));
            ageLayout.setContent(bean.getAge());
            // Weight is shown as twice the server value, truncated to an int: "60.3" becomes 120.6
            // and is shown as 120. submitInfo halves it, so that profile would be saved as 60.0.
            int w = (int) (StringUtils.toDouble(bean.getWeight()) * 2);
            weightLayout.setContent(w == 0 ? "" : w + getString(R.string.h_));
            bmiLayout.setBmi(bean.getBmi());
            stepLayout.setContent(bean.getTargetStep());

            String step = String.valueOf(bean.getTargetStep());
            // An open step-goal picker is updated to the loaded goal; a picker open for any other
            // unit keeps its current value.
            if (picker.isShowing() && 16 == picker.getUnit()
                    && !TextUtils.equals(step, picker.getValue())) {
                picker.setValue(step);
            }
        }
        // Also runs for a null bean, so an account without a profile still gets clickable rows and
        // the loading view is hidden.
        bindClicks();
        hideLoading();
    }

    @Override
    public void onMessage(String text) {
        // The error state is what lets the retry click set in initData reload the data.
        showError();
        ToastUtils.showToast(text);
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils.showToast(getString(R.string.ka));
    }

    @Override
    public void onSubmitFailed() {
        ToastUtils.showResToast(R.string.hd);
    }

    /**
     * 提交数据
     */
    private void submitInfo() {
        String weightStr = weightLayout.getContent();
        if (!StringUtils.isEmpty(weightStr)) {
            // The row text carries the unit, and only the part before it is parsed: 121 followed
            // by the unit gives 121, halved to 60.5 and sent as "60.5".
            weightStr = weightStr.split(ResourceUtils.getString(R.string.h_))[0];
        } else {
            weightStr = "";
        }
        double weight = StringUtils.toDouble(weightStr);
        weight /= 2;

        // Height is sent with its unit suffix, which BodyInfoPresenter strips; weight is already a
        // bare number at this point.
        BodyInfoRequest request = new BodyInfoRequest().setAge(ageLayout.getContent())
                .setHeight(heightLayout.getContent()).setSex(sexLayout.getSex()).setWeight(weight + "")
                .setGoal(stepLayout.getContent()).setBmi(bmiLayout.getContent());
        presenter.submitBodyInfo(request);

    }

    public void showLoading() {
        loadingView.showLoading();
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.hideLoading();
        contentLayout.setVisibility(View.GONE);

    }

    private void showError() {
        loadingView.showError();
        contentLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
