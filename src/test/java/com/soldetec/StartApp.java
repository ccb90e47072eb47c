/*
 * Walks the app's real launch path inside Robolectric. It takes the launcher intent from the
 * package manager and builds each activity from the class named in an intent, advancing the looper
 * between steps so posted work runs. The flow is launcher, then the privacy dialog if one shows,
 * then waiting for the splash to start the next activity, then the main screen and a click on each
 * child of its tab row. Every screen is drawn to a bitmap and written as a numbered PNG, and the
 * counter is shared across calls so the files sort in the order taken.
 */
package com.soldetec;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app under Robolectric as a device would, from its own
 * Application and launcher activity, with the server stand-in running; agrees to the privacy
 * dialog, waits out the splash, opens the main screen and each of its tabs, and prints what opened
 * and saves a screenshot of each screen in target/screens. Not part of the test run (its name
 * matches no test pattern): run it with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    /**
     * Relative path, so it resolves against the JVM's working directory.
     */
    private final File dir = new File("target/screens");
    /**
     * Pre-incremented in save, so the first file is 01-.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        advance(500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog may be absent or already closed, for example when consent was stored earlier,
        // so both cases skip the agree step.
        if (privacy != null && privacy.isShowing()) {
            say("privacy dialog shown");
            save("privacy", privacy.getWindow().getDecorView());
            privacy.findViewById(id("tv_privacy_agree")).performClick();
            say("privacy agreed");
        }
        advance(600);
        save("splash", activity.getWindow().getDecorView());
        // The timeout is wall-clock time, not the scheduler's clock.
        Intent next = waitForStart(activity, 30000);
        say("started " + next.getComponent().getClassName());
        Activity main = open(next);
        View row = main.findViewById(id("rw"));
        // When no view named rw exists or it is not a ViewGroup, the tab walk is skipped and only
        // the main screen is captured.
        if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup tabs = (android.view.ViewGroup) row;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).performClick();
                advance(1000);
                say("tab " + i + " selected");
                save("main-tab" + i, main.getWindow().getDecorView());
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent itself is passed so its extras reach the activity; setup() runs create, start
        // and resume before the screenshot.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        advance(100);
        Activity activity = controller.get();
        say("opened " + type.getName());
        save(type.getSimpleName(), activity.getWindow().getDecorView());
        return activity;
    }

    private Intent waitForStart(Activity activity, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next;
        // getNextStartedActivity consumes the intent, so the one returned here is the one opened
        // next.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no activity started within " + timeoutMillis + " ms");
            }
            // Each pass moves the looper 250 ms and then sleeps 10 ms in real time so background
            // threads can make progress.
            advance(250);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return next;
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no id has that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private void save(String name, View view) throws IOException {
        // A view that has not been laid out reports width 0, so a 1080 by 1920 canvas is used
        // instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot " + file.getPath());
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
