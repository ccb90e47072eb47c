package com.soldetec.business.walk.view;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


import stubserver.State;
import stubserver.WalkRoutes;

/**
 * On the native walk tab, the step counter's readings become today's steps (the first
 * reading of the day is the base), reach the server with the sync the page makes once a stage is
 * reached, and show on the page's step card.
 */
public class WalkPagerTest extends AppTestBase {

    @Test
    public void sensorStepsReachServerAndStepCard() {
        Application app = RuntimeEnvironment.getApplication();
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(counter);
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        State.User user = logInAsTargetUser();
        user.values.remove("walk");
        MainActivity main = openNativeWalkTab();
        waitFor(() -> !sensors.getListeners().isEmpty() && user.values.get("walk") != null, 10000);

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5800f}).build());
        WalkRoutes.Walk walk = (WalkRoutes.Walk) user.values.get("walk");
        waitFor(() -> walk.steps == 800, 15000);
        TextView stepCard = main.findViewById(R.id.xx);
        waitFor(() -> "800".equals(stepCard.getText().toString()), 10000);

        // Two restarts in one day: the counter begins again at 0 each time and no step is lost.
        for (float reading : new float[]{100f, 300f, 50f}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{reading}).build());
        }
        waitFor(() -> "1150".equals(stepCard.getText().toString()), 10000);
    }
}
