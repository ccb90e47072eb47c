/*
 * Robolectric test of the walk page's step permission flow and its guard against illegal step
 * counts. A shadow step counter is registered before the home opens so the step code can find it.
 * The test answers the explanation dialog, denies the permission through
 * onRequestPermissionsResult, and checks the synced steps and that no sensor listener exists. It
 * then grants the permission, fires the refresh listener, sends two counter readings, and checks
 * that the server kept 0 steps and that the prompt explains itself. shown finds a showing dialog
 * by its message, and walk reads the stub server's walk record.
 */
package com.soldetec.business.walk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bubu.qingsong.R;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


import stubserver.State;
import stubserver.WalkRoutes;

/**
 * Without the activity-recognition permission the walk page explains it
 * first; refused, the steps still sync (0, no counter read) and the step card's tip asks for the
 * permission. Granted, a pull to refresh starts the counter; a count above the server's daily
 * limit is refused as illegal, keeps the server's steps and shows the page's prompt, which
 * explains itself.
 */
public class StepManagerTest extends AppTestBase {

    @Test
    public void refusedPermissionThenIllegalSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(counter);
        // A later launch: the first one after consent asks for no permission.
        GlobalPrefs.putBoolean("is_app_first_open", false);
        State.User user = logInAsTargetUser();
        // The record is dropped so the walk record checked below is the one this run's syncs
        // create.
        user.values.remove("walk");
        MainActivity main = openNativeWalkTab();

        String why = app.getString(R.string.f3);
        waitFor(() -> shown(why) != null, 10000);
        Dialog explain = shown(why);
        // The explanation dialog's button is what asks for the permission; the request is then
        // read back from the shadow activity.
        explain.findViewById(R.id.tv_dialog_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, asked.requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by hand with
        // the recorded request code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        TextView tip = main.findViewById(R.id.zq);
        waitFor(() -> tip.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, walk(user).steps);
        // Denied, the counter was never registered, yet the sync still ran with 0 steps.
        assertTrue(sensors.getListeners().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SwipeRefreshLayout refresh = main.findViewById(com.soldetec.wanduoduo.R.id.refreshLayout);
        // mListener is private to SwipeRefreshLayout; calling it does what a pull gesture would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !sensors.getListeners().isEmpty(), 10000);
        waitFor(() -> tip.getVisibility() == View.INVISIBLE, 10000);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1000f}).build());
        // With 1000 as the day's base, 151000 makes 150000 steps, which the server refuses as
        // above its limit. The walk steps and the first stage's claim both stay 0.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{151000f}).build());
        View prompt = main.findViewById(com.soldetec.wanduoduo.R.id.rl_illegal_prompt);
        waitFor(() -> prompt.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, walk(user).steps);
        assertEquals(0, walk(user).got[0]);

        prompt.performClick();
        assertTrue(shown("检测到今日步数异常，步数奖励已暂停。请正常走路后再下拉刷新。").isShowing());
    }

    /** The shown message dialog (DialogBuilder) with this message, or null. */
    private static Dialog shown(String message) {
        // A dialog counts only if it is still showing and has a tv_dialog_message equal to
        // message. Dialogs without that view are skipped, and no match gives null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.tv_dialog_message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    private static WalkRoutes.Walk walk(State.User user) {
        // This is null when the user has no walk record.
        return (WalkRoutes.Walk) user.values.get("walk");
    }
}
