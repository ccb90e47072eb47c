/*
 * Hands the Intent that launched this activity to PushHelper.handlePushIntent and then finishes at
 * once, so no screen of its own is shown.
 */
package com.soldetec.common.view.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.soldetec.common.helper.PushHelper;

/**
 * 空启动页：把启动 Intent 交给处理后立即关闭
 */
public class EmptyLaunchActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushHelper.handlePushIntent(this, getIntent());
        finish();
    }

}
