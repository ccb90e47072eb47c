package com.soldetec.business.fitness.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.business.fitness.bean.FitnessDetailParamBean;
import com.soldetec.business.fitness.media.CurrentFitnessAction;
import com.soldetec.business.fitness.media.DownloadManager;
import com.soldetec.business.fitness.media.FitnessVideoCache;
import com.soldetec.business.fitness.video.FitnessVideoActivity;
import com.soldetec.business.fitness.video.NormalVideoActivity;
import com.soldetec.business.fitness.view.dialog.CloseDialog;
import com.soldetec.business.fitness.view.dialog.ExchangeDialog;
import com.soldetec.business.main.view.activity.MainActivity;
import com.soldetec.business.polling.PollingManager2;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.business.walk.view.holder.WalkBigIconActEntryHolder;
import com.soldetec.lib.common.util.ClickUtil;
import com.soldetec.testing.AppTestBase;
import com.xm.xmcommon.business.storage.XMCommonSpManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

import stubserver.State;

/**
 * The walk tab's fitness cards open a course; coins unlock it on the server; both videos download and pass
 * their MD5 check; the guided player and the plain player start, pause and resume. Then the
 * refusals: too few coins, videos that fail the MD5 check, no network.
 *
 * <p>Hidden keys: the list and the detail read a course's id, cover, notFree and "by" from the key
 * "" (FitnessApi), which the server fills with the course id, so notFree reads false and the unlock
 * button stays hidden; its click is what the app runs for a paid course.
 */
public class FitnessCourseDetailActivityTest extends AppTestBase {

    private static final String CORRUPT_VIDEOS = "fitness_corrupt_videos";

    /** The device's id: the login lives on between methods (statics), so the device id must too. */
    private static String deviceId;

    private Application app;
    private State.User user;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (deviceId != null) {
            XMCommonSpManager.getInstance().putString("key_device_id", deviceId);
        }
        user = logInAsTargetUser();
        deviceId = DeviceParams.getDeviceId();
        server.state.settings.remove(CORRUPT_VIDEOS);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The app's double-tap guard keeps its last tap between methods while the clock starts again.
        try {
            Field last = ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listUnlockDownloadAndPlay() throws Exception {
        user.coins = 1000;
        showCachedBalance(1000);

        // The fitness cards on the walk tab (WalkBigIconActEntryHolder, module 3) open a course.
        server.state.settings.put("polling.bottom_tab", Collections.singletonMap("onoff", true));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PollingManager2.restart();
        waitFor(() -> {
            advance(20);
            RecyclerView modules = main.findViewById(R.id.recyclerView);
            if (modules == null || modules.getAdapter() == null || modules.getAdapter().getItemCount() < 3) {
                return false;
            }
            modules.scrollToPosition(2);
            RecyclerView.ViewHolder holder = modules.findViewHolderForAdapterPosition(2);
            return holder instanceof WalkBigIconActEntryHolder && ((RecyclerView) holder.itemView).getChildCount() == 4;
        }, 20000);
        RecyclerView modules = main.findViewById(R.id.recyclerView);
        RecyclerView cards = (RecyclerView) modules.findViewHolderForAdapterPosition(2).itemView;
        cards.getChildAt(1).performClick();
        FitnessCourseDetailActivity detail = openDetail("102");

        click(detail.findViewById(R.id.ue));
        ExchangeDialog exchange = (ExchangeDialog) ShadowDialog.getLatestDialog();
        exchange.findViewById(com.soldetec.business.R.id.tv_exchange).performClick();
        waitFor(() -> user.coins == 700, 15000);
        waitFor(() -> BalanceManager.getInstance().getBalance() == 700, 15000);
        assertFalse(exchange.isShowing());

        click(detail.findViewById(R.id.tz));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000);
        Intent workoutIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FitnessVideoActivity.class.getName(), workoutIntent.getComponent().getClassName());
        assertTrue(detail.isFinishing());
        FitnessActionBean course = CurrentFitnessAction.getInstance().getCurrent();
        for (String md5 : new String[]{course.getVideo2_md5(), course.getVideo3_md5()}) {
            assertEquals(32, md5.length());
            assertEquals(md5, md5Of(new File(FitnessVideoCache.getInstance().getLocalPath(md5))));
        }

        FitnessVideoActivity workout = Robolectric.buildActivity(FitnessVideoActivity.class, workoutIntent).setup().get();
        MyVideoView video = workout.findViewById(R.id.fe);
        waitFor(video::isPlaying, 5000);
        click(workout.findViewById(R.id.ik));
        assertFalse(video.isPlaying());
        VideoCutDownView countdown = workout.findViewById(R.id.a0n);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        click(countdown.findViewById(R.id.ox));
        advance(3100);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, countdown.getVisibility());

        click(workout.findViewById(R.id.ij));
        assertFalse(video.isPlaying());
        Intent plainIntent = shadowOf(workout).getNextStartedActivity();
        NormalVideoActivity plain = Robolectric.buildActivity(NormalVideoActivity.class, plainIntent).setup().get();
        MyVideoView plainVideo = plain.findViewById(R.id.normal_video_view);
        waitFor(plainVideo::isPlaying, 5000);
        click(plain.findViewById(R.id.i1));
        assertFalse(plainVideo.isPlaying());
        click(plain.findViewById(R.id.i1));
        assertTrue(plainVideo.isPlaying());
    }

    @Test
    public void tooFewCoinsCorruptVideosAndNoNetwork() {
        // The cached balance is below the price: the close dialog, no request.
        user.coins = 100;
        showCachedBalance(100);
        FitnessCourseDetailActivity detail = launchDetail("103");
        click(detail.findViewById(R.id.ue));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CloseDialog);
        // The cached balance is out of date: the server refuses, nothing is spent.
        user.coins = 1000;
        showCachedBalance(1000);
        user.coins = 100;
        ShadowToast.reset();
        click(detail.findViewById(R.id.ue));
        ShadowDialog.getLatestDialog().findViewById(com.soldetec.business.R.id.tv_exchange).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
        assertEquals(ResourceUtils.getString(R.string.dm), toastText());
        assertEquals(100, user.coins);

        // Videos that fail the MD5 check are deleted and no player opens.
        server.state.settings.put(CORRUPT_VIDEOS, true);
        detail = launchDetail("104");
        ShadowToast.reset();
        click(detail.findViewById(R.id.tz));
        waitFor(() -> ShadowToast.getLatestToast() != null || shadowOf(app).peekNextStartedActivity() != null, 15000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(ResourceUtils.getString(R.string.fm), toastText());
        FitnessActionBean course = CurrentFitnessAction.getInstance().getCurrent();
        for (String md5 : new String[]{course.getVideo2_md5(), course.getVideo3_md5()}) {
            assertFalse(FitnessVideoCache.getInstance().isCached(md5));
            assertFalse(new File(FitnessVideoCache.getInstance().getCacheDirPath(), md5 + ".mp4").exists());
        }

        // Offline: a toast and no download.
        server.state.settings.remove(CORRUPT_VIDEOS);
        detail = launchDetail("105");
        setNetwork(-1);
        click(detail.findViewById(R.id.tz));
        assertEquals(ResourceUtils.getString(R.string.fk), toastText());
        assertNull(DownloadManager.getInstance().getTask("105"));
        advance(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** As the walk and mine pages do: the balance fetched again from the server. */
    private static void showCachedBalance(int coins) {
        BalanceManager.getInstance().reset();
        BalanceManager.getInstance().refresh();
        waitFor(() -> BalanceManager.getInstance().getBalance() == coins, 15000);
    }

    /** Launches the course's detail as a card does. */
    private FitnessCourseDetailActivity launchDetail(String courseId) {
        FitnessDetailParamBean param = new FitnessDetailParamBean();
        param.setCourseId(courseId);
        FitnessCourseDetailActivity.launch(app, param);
        return openDetail(courseId);
    }

    /** Opens the detail screen just launched and waits for its course to load. */
    private FitnessCourseDetailActivity openDetail(String courseId) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(courseId, intent.getStringExtra("courseId"));
        FitnessCourseDetailActivity detail = Robolectric.buildActivity(FitnessCourseDetailActivity.class, intent).setup().get();
        waitFor(() -> CurrentFitnessAction.getInstance().getCurrent() != null
                && courseId.equals(CurrentFitnessAction.getInstance().getCurrent().getId()), 15000);
        return detail;
    }

    /** A tap past the app's 500 ms double-tap guard. */
    private static void click(View view) {
        advance(600);
        view.performClick();
        advance(0);
    }

    /** Wi-Fi, or no network for -1. */
    private void setNetwork(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                md.update(buffer, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, md.digest()));
    }
}
