package com.soldetec.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.soldetec.business.common.globalprefs.GlobalPrefs;
import com.soldetec.common.view.activity.EmptyLaunchActivity;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A message the push SDK hands to AppPushIntentService shows a notification; its tap goes
 * through CustomPushReceiver (or EmptyLaunchActivity before Android 12), PushHelper and
 * AppNavigator to the app's launcher, which opens the main screen (on the tab the message names).
 */
public class AppPushIntentServiceTest extends AppTestBase {

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheMainScreen() throws Exception {
        GlobalPrefs.putBoolean("key_agree_app_privacy_policy", true);
        Application app = RuntimeEnvironment.getApplication();
        deliver(app, "{\"title\":\"步数翻倍\",\"content\":\"今天走满八千步\"}".getBytes(StandardCharsets.UTF_8));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("步数翻倍", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("今天走满八千步", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        notification.contentIntent.send();
        advance(100);
        assertOpensLauncher(app, shadowOf(app).getNextStartedActivity());

        // Before Android 12 the tap goes through EmptyLaunchActivity, which hands on and closes.
        EmptyLaunchActivity empty = Robolectric.buildActivity(EmptyLaunchActivity.class,
                new Intent(app, EmptyLaunchActivity.class).setAction("action_gt_push")).setup().get();
        assertOpensLauncher(app, shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }

    /** A message naming a tab (push_type) opens the app on that tab. */
    @Test
    public void tapOnMessageNamingATabOpensThatTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deliver(app, "{\"title\":\"提现\",\"push_type\":4}".getBytes(StandardCharsets.UTF_8));
        shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
        advance(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertOpensLauncher(app, started);
        assertEquals(4, started.getIntExtra("intent_tag", 0));
    }

    /** A payload that is not JSON still shows a notification, with the default texts; none without a payload. */
    @Test
    public void nonJsonPayloadShowsDefaultTextAndNoPayloadShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(app, null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        deliver(app, "plain text".getBytes(StandardCharsets.UTF_8));
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("你有新的消息", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    private static void deliver(Application app, byte[] payload) {
        Intent message = new Intent(app, AppPushIntentService.class)
                .putExtra(GTIntentService.EXTRA_EVENT, GTIntentService.EVENT_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        Robolectric.buildService(AppPushIntentService.class, message).create().startCommand(0, 1);
        advance(200);
    }

    private static void assertOpensLauncher(Application app, Intent started) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent(), started.getComponent());
    }
}
