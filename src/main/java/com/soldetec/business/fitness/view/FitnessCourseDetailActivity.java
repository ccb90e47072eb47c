/*
 * Shows one fitness course, lets the user unlock a paid course with their balance, and downloads
 * its videos before opening one of two players. onCreate reads the launch extras, wires the views
 * and asks ActionLoader for the course; onCourseLoaded fills the header, builds the video list and
 * checks whether every video is already cached. The left and right buttons either open the fitness
 * or the normal player at once or start a DownloadManager task, whose callbacks drive a progress
 * bar, an animated loading label and, on success, the player launch. Scrolling fades the title bar
 * between transparent and light styles, and leaving asks for confirmation while a download runs.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.bubu.qingsong.R;
import com.soldetec.business.AppHolder;
import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.app.event.ActionEvent;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.common.view.dialog.ConfirmDialog;
import com.soldetec.business.common.view.dialog.DialogHelper;
import com.soldetec.business.fitness.action.ActionLoader;
import com.soldetec.business.fitness.api.FitnessApi;
import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.business.fitness.bean.FitnessDetailParamBean;
import com.soldetec.business.fitness.bean.FitnessLinkBean;
import com.soldetec.business.fitness.media.CurrentFitnessAction;
import com.soldetec.business.fitness.media.DownloadManager;
import com.soldetec.business.fitness.media.DownloadTask;
import com.soldetec.business.fitness.media.FitnessVideoCache;
import com.soldetec.business.fitness.video.FitnessVideoActivity;
import com.soldetec.business.fitness.video.NormalVideoActivity;
import com.soldetec.business.fitness.view.dialog.CloseDialog;
import com.soldetec.business.fitness.view.dialog.ExchangeDialog;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.util.ResourceUtils;
import com.soldetec.common.view.widget.TitleBar;
import com.soldetec.lib.common.download.DownloadCallback;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.ClickUtil;
import com.soldetec.lib.common.util.MainHandler;
import com.soldetec.lib.common.util.NetworkUtils;
import com.soldetec.lib.common.util.ScreenUtils;
import com.soldetec.lib.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/*
  说明：健身动作详情
 */

public class FitnessCourseDetailActivity extends BaseActivity implements View.OnClickListener, ActionLoader.Callback2, Observer {

    // 列表滑动缓冲时间
    private static final int DELAY_TIME = 500;
    /**
     * The what-code of every message handled by dotsHandler; others are ignored.
     */
    private static final int DOT = 100;
    private NestedScrollView scrollView;
    private TitleBar titleBar;

    // 滚动监听Handler
    private Handler scrollHandler;
    /**
     * Updated only while a finger is moving on the scroll view; scrollHandler compares it with
     * lastScrollY to tell when scrolling has settled.
     */
    private int scrollY;
    private int lastScrollY;
    private boolean isTouching;
    /**
     * Set once two checks DELAY_TIME apart see the same scrollY after a touch is released, and
     * cleared by any scroll made while touching.
     */
    private boolean scrollIdle;
    /**
     * Title bar height resource plus status bar height, set in initPresenter; subtracted from the
     * header height to get the point where the title bar becomes fully light.
     */
    private int statusBarOffset;
    /**
     * True between onPause and onResume, so a download that completes in the background does not
     * open a player.
     */
    private boolean isPaused;
    private FitnessCourseDetailTitleView titleView;

    private ActionLoader presenter;

    // 跳转参数 ----------------------------------------------------
    private boolean fromExclusiveTrain;

    // 左侧按钮
    private SeekBar leftProgressBar;
    private TextView leftButton;

    // 右侧按钮
    private SeekBar rightProgressBar;
    private TextView rightButton;

    // 解锁按钮
    private TextView unlockView;
    private String courseId;
    private FitnessActionBean courseBean;
    private boolean isFitnessVip;
    private boolean isBought;
    // 视频播放相关 ----------------------------------------------------
    private List<FitnessLinkBean> videoList = new ArrayList<>();
    /**
     * Decides what both buttons do: true opens a player at once, false starts a download first.
     * Set from the cache when the course loads and from the task result after a download.
     */
    private boolean hasPlayableVideo;
    private ConfirmDialog exitDialog;
    /**
     * The task from the latest startTask; while it is running both buttons ignore clicks and the
     * dot animation keeps going.
     */
    private DownloadTask downloadTask;

    // 退出页面 跳过判断
    private boolean exitRequested;

    /*
      说明：点点点跳动 Handler
     */

    private int dotIndex;
    private String dotsText = "";

    /**
     * Every 500 ms while downloadTask is running, appends a dot suffix, padded to three
     * characters, to the loading text on the button that msg.obj selects (true is the right
     * button, false the left) and posts the next tick with the same obj. Once the task stops
     * running it clears its queue and the chain ends.
     */
    private Handler dotsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != DOT) return;

            dotIndex++;
            if (dotIndex > 3) dotIndex = 0;

            if (downloadTask != null && downloadTask.isRunning()) {
                if (dotIndex == 0) {
                    dotsText = "   ";
                } else if (dotIndex == 1) {
                    dotsText = ".  ";
                } else if (dotIndex == 2) {
                    dotsText = ".. ";
                } else if (dotIndex == 3) {
                    dotsText = "...";
                }

                // Drops any queued tick before posting the next, so at most one tick is pending.
                dotsHandler.removeMessages(DOT);
                // msg.obj always holds the Boolean normal flag, set by startTask and copied
                // forward by each tick.
                boolean normal = (boolean) msg.obj;
                if (normal) {
                    rightButton.setText(ResourceUtils.getString(R.string.fn) + dotsText);
                } else {
                    leftButton.setText(ResourceUtils.getString(R.string.fn) + dotsText);
                }

                Message message = new Message();
                message.what = DOT;
                message.obj = msg.obj;
                dotsHandler.sendMessageDelayed(message, 500);
            } else {
                dotsHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Rejects an empty course id with a toast; otherwise packs the parameters into extras and
     * opens this page, or the login screen with the same extras when the user is not logged in.
     */
    public static void launch(Context context, FitnessDetailParamBean data) {
        if (StringUtils.isEmpty(data.getCourseId())) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.fo));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromExclusiveTrain", data.isFromExclusiveTrain());
        bundle.putBoolean("isFitnessCourseVip", data.isFitnessCourseVip());
        bundle.putBoolean("isTodayCourse", data.isTodayCourse());
        bundle.putString("courseId", data.getCourseId());

        if (DeviceParams.isLoggedIn()) {
            ActivityUtils.startActivity(context, FitnessCourseDetailActivity.class, bundle);
        } else {
            LoginActivity.Companion.start(context, bundle);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);

        // initViews must run first, because it reads courseId from the extras and loadAction in
        // initPresenter needs it.
        initViews();
        initPresenter();

        // Registers for app events handled in update; onDestroy removes the observer.
        EventNotifier.getInstance().addObserver(this);

        // Creates the video cache singleton on a later main-thread pass instead of inside
        // onCreate.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                FitnessVideoCache.getInstance();
            }
        });
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromExclusiveTrain = bundle.getBoolean("isFromExclusiveTrain");
            CurrentFitnessAction.getInstance().setMuted(fromExclusiveTrain);
            isFitnessVip = bundle.getBoolean("isFitnessCourseVip");
            // Defaults to an empty string when the extra is missing; with no extras at all
            // courseId stays null.
            courseId = bundle.getString("courseId", "");
        }

        titleBar = findViewById(R.id.dg);

        scrollView = findViewById(R.id.eu);
        titleView = findViewById(R.id.ev);

        leftProgressBar = findViewById(R.id.er);
        leftButton = findViewById(R.id.tz);

        rightProgressBar = findViewById(R.id.es);
        rightButton = findViewById(R.id.vh);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Both download bars start full, the idle look of the two buttons.
        leftProgressBar.setProgress(100);
        rightProgressBar.setProgress(100);

        unlockView = findViewById(R.id.ue);
        unlockView.setOnClickListener(this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int x, int y, int oldX, int oldY) {
                int offset = titleView.getCursorDetailHeadHeight();
                if (offset <= 0) {
                    return;
                }
                if (isTouching) {
                    scrollY = y;
                    scrollIdle = false;
                }

                // Example: header 600 and statusBarOffset 150 give threshold 450 and
                // finalThreshold 300. Scroll 450 or more shows the fully light bar; between 300
                // and 450 the light bar fades in; 300 or less shows the transparent bar with the
                // header fully visible.
                int threshold = offset - statusBarOffset;

                int finalThreshold = threshold * 2 / 3;
                if (y >= threshold) {
                    titleBar.setAlpha(1f);
                    titleView.setAlpha(1f);
                    showLightTitleBar();
                } else if (y > finalThreshold) {
                    showLightTitleBar();
                    // At y 375 in the example, alpha is 75 * 3 / 450 = 0.5, so the title bar and
                    // header are each half visible; at y 450 alpha reaches 1 and joins the first
                    // branch smoothly.
                    float alpha = (y - finalThreshold) * 3.0f / threshold;
                    titleBar.setAlpha(alpha);
                    titleView.setAlpha(1f - alpha);
                } else {
                    titleBar.setAlpha(1f);
                    titleView.setAlpha(1f);
                    showTransparentTitleBar();
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouching = false;
                    // Returning false below leaves touch handling to the scroll view; a release
                    // only starts the idle check.
                    scrollHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isTouching = true;
                }
                return false;
            }
        });
        // Re-posts itself every DELAY_TIME while scrollY keeps changing between checks, and marks
        // scrollIdle once two checks in a row match.
        scrollHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (lastScrollY != scrollY) {
                    lastScrollY = scrollY;
                    scrollHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
                } else {
                    scrollIdle = true;
                }
                return false;
            }
        });

        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                handleBack();
            }
        });

        showTransparentTitleBar();
    }

    private void initPresenter() {
        this.presenter = new ActionLoader(this);

        // Computed before loading starts, so it is set before the header can report a height to
        // the scroll listener.
        statusBarOffset = (int) (getResources().getDimension(R.dimen.ix) + ScreenUtils.getStatusBarHeight(this));

        // The result arrives through onCourseLoaded or onLoadError.
        presenter.loadAction(courseId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);

        // Clears pending MainHandler work and the dot animation so nothing touches the views after
        // the activity is gone.
        MainHandler.getInstance().removeCallbacksAndMessages(null);
        dotsHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isValidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tz: // 左侧按钮
                // A running download cannot be started again or bypassed from either button.
                if (downloadTask != null && downloadTask.isRunning()) {
                    return;
                }

                // With every video playable, opens the fitness player and closes this page;
                // otherwise downloads first with normal set to false, so progress and text go to
                // the left controls.
                if (hasPlayableVideo) {
                    FitnessVideoActivity.start(mActivity, false);
                    finish();
                } else {
                    checkNetworkThenStart(false);
                }
                break;
            case R.id.vh: // 右侧按钮
                if (downloadTask != null && downloadTask.isRunning()) {
                    return;
                }

                if (hasPlayableVideo) {
                    NormalVideoActivity.start(mActivity);
                    finish();
                } else {
                    checkNetworkThenStart(true);
                }
                break;
            case R.id.ue: // 解锁按钮

                // A price above the current balance shows CloseDialog; otherwise ExchangeDialog
                // shows the price and, on confirm, buys the course.
                if (courseBean.getBonus() > BalanceManager.getInstance().getBalance()) {
                    new CloseDialog(this).show();
                } else {
                    final ExchangeDialog dialog = new ExchangeDialog(this);
                    dialog.setMessage("" + courseBean.getBonus());
                    dialog.setListener(new ExchangeDialog.ExchangeListener() {
                        @Override
                        public void onExchange() {
                            dialog.dismiss();

                            FitnessApi.buyAction(courseBean.getId(), new FitnessApi.MessageCallback() {
                                @Override
                                public void onSuccess(String message) {
                                    // On a successful purchase the unlock button is hidden, the
                                    // loaded course is marked as bought and the balance is
                                    // reloaded.
                                    unlockView.setVisibility(View.GONE);
                                    courseBean.setIs_buy(true);
                                    BalanceManager.getInstance().refresh();
                                }

                                @Override
                                public void onFailure(String errMsg) {
                                    // Falls back to a generic message when the server's error text
                                    // is empty.
                                    ToastUtils.showToast(StringUtils.isEmpty(errMsg) ? ResourceUtils.getString(R.string.dm) : errMsg);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * No network (type 0) shows a toast and stops; Wi-Fi starts the download at once; any other
     * connection asks first in a three-button dialog, where only the right button starts it.
     */
    private void checkNetworkThenStart(final boolean normal) {
        int netType = NetworkUtils.getNetworkType(this);
        if (netType == 0) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.fk));
            return;
        }

        if (NetworkUtils.isWifiConnected(this)) {
            startTask(normal);
        } else {
            DialogHelper.showThreeButtons(this,
                    ResourceUtils.getString(R.string.fl),
                    ResourceUtils.getString(R.string.fh),
                    ResourceUtils.getString(R.string.fi),
                    new DialogHelper.ThreeButtonListener() {
                        @Override
                        public void onRightClick() {
                            startTask(normal);
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    }).show();
        }
    }

    /**
     * 0 and 100 move both bars, so starting or finishing resets the other side too; other values
     * move only the chosen side, e.g. normal true with 40 sets the right bar to 40 and leaves the
     * left bar as it is.
     */
    private void updateProgressBar(boolean normal, int progress) {
        if ((progress == 0) || (progress == 100)) {
            rightProgressBar.setProgress(progress);
            leftProgressBar.setProgress(progress);
        } else {
            if (normal) {
                rightProgressBar.setProgress(progress);
            } else {
                leftProgressBar.setProgress(progress);
            }
        }
    }

    /**
     * -1 shows the failure text, 0 the loading text and 100 the ready text, which differs between
     * the right and left buttons; any other value leaves the text unchanged.
     */
    private void updateButtonText(boolean normal, int value) {
        if (value == -1) {
            if (normal) {
                rightButton.setText(ResourceUtils.getString(R.string.fj));
            } else {
                leftButton.setText(ResourceUtils.getString(R.string.fj));
            }
        }

        if (value == 0) {
            if (normal) {
                rightButton.setText(ResourceUtils.getString(R.string.fn));
            } else {
                leftButton.setText(ResourceUtils.getString(R.string.fn));
            }
        }

        if (value == 100) {
            if (normal) {
                rightButton.setText(ResourceUtils.getString(R.string.fs));
            } else {
                leftButton.setText(ResourceUtils.getString(R.string.g4));
            }
        }

    }

    private void startTask(final boolean normal) {
        // The task is keyed by courseId and given the current video list; it is kept in the field
        // so clicks, the dot animation and onSuccess can query it.
        downloadTask = DownloadManager.getInstance().download(courseId, videoList, new DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();

                updateProgressBar(normal, 0);
                updateButtonText(normal, 0);


                // Starts the dot animation 500 ms later, tagged with normal so each tick updates
                // the same button.
                dotsHandler.removeMessages(DOT);
                Message message = new Message();
                message.what = DOT;
                message.obj = normal;
                dotsHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);

                updateProgressBar(normal, progress);

                // At 100 the animation stops and the ready text shows even before onSuccess runs.
                if (progress == 100) {
                    dotsHandler.removeCallbacksAndMessages(null);
                    updateButtonText(normal, 100);
                }
            }


            @Override
            public void onSuccess() {
                super.onSuccess();

                dotsHandler.removeCallbacksAndMessages(null);

                updateButtonText(normal, 100);
                updateProgressBar(normal, 100);

                // Skipped after the user confirms leaving mid-download.
                if (!exitRequested) {
                    // Playability comes from the held task's failed flag; only without a task is
                    // the cache checked.
                    if (downloadTask != null) {
                        if (downloadTask.isFailed()) {
                            hasPlayableVideo = false;
                        } else {
                            hasPlayableVideo = true;
                        }
                    } else {
                        hasPlayableVideo = FitnessVideoCache.getInstance().isAllCached(videoList);
                    }

                    if (hasPlayableVideo) {
                        // 保证不是在后台
                        if (!isPaused) {
                            if (normal) {
                                NormalVideoActivity.start(mActivity);
                            } else {
                                FitnessVideoActivity.start(mActivity, false);
                            }
                            finish();
                        }
                    } else {
                        // A download that ends without playable videos shows a toast and leaves
                        // the user on this page.
                        ToastUtils.showToast(ResourceUtils.getString(R.string.fm));
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();

                dotsHandler.removeCallbacksAndMessages(null);
                updateButtonText(normal, -1);
                updateProgressBar(normal, 0);

                // The no-network toast appears only when the connection is gone; other failures
                // only change the button text.
                if (NetworkUtils.getNetworkType(AppHolder.getContext()) == 0) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.fk));
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        // Looks up this course's task in DownloadManager rather than using the field. Only the
        // downloading state asks for confirmation before leaving; any other state leaves at once.
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(courseId);

        if (downloadTask != null && downloadTask.getState() == DownloadTask.TASK_STATE_DOWNLOADING) {
            if (exitDialog == null) {
                exitDialog = new ConfirmDialog(this);
            }

            // The dialog is created once and reused; its title and callback are set again each
            // time it opens.
            exitDialog.build().setTitle(ResourceUtils.getString(R.string.fq))
                    .setCallback(new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onLeftClick() {
                            exitDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            exitDialog.dismiss();

                            // Set before cancelling, so an onSuccess that still arrives for this
                            // task skips the player launch.
                            exitRequested = true;
                            DownloadManager.getInstance().cancel(courseId);

                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * The style used once the header has mostly scrolled away: visible bottom line, solid colours,
     * the other back icon and the page title.
     */
    private void showLightTitleBar() {
        titleBar.setBottomLineVisible(true);
        titleBar.setCustomStatusBarColor(ResourceUtils.getColor(R.color.bi));
        titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.i6));
        titleBar.setLeftImgBtnImg(R.drawable.hh);
        titleBar.setTitleText(ResourceUtils.getString(R.string.fg));
    }

    /**
     * The style over the header: no bottom line, transparent backgrounds, the other back icon and
     * no title.
     */
    private void showTransparentTitleBar() {
        titleBar.setBottomLineVisible(false);
        titleBar.setCustomStatusBarColor(ResourceUtils.getColor(com.soldetec.business.R.color.transparent));
        titleBar.setBackgroundColor(ResourceUtils.getColor(com.soldetec.business.R.color.transparent));
        titleBar.setLeftImgBtnImg(R.drawable.hi);
        titleBar.setTitleText("");
    }

    /**
     * Adds up to two entries, one for each non-empty secondary video field, then sets
     * hasPlayableVideo from whether the whole list is cached.
     */
    private void buildVideoList(FitnessActionBean data) {
        if (data == null) return;

        if (!StringUtils.isEmpty(data.getVideo2())) {
            FitnessLinkBean linkBean = new FitnessLinkBean();
            linkBean.setTitle(data.getVideo2());
            linkBean.setUrl(data.getVideo2_md5());
            videoList.add(linkBean);
        }

        if (!StringUtils.isEmpty(data.getVideo3())) {
            FitnessLinkBean linkBean = new FitnessLinkBean();
            linkBean.setTitle(data.getVideo3());
            linkBean.setUrl(data.getVideo3_md5());
            videoList.add(linkBean);
        }

        hasPlayableVideo = FitnessVideoCache.getInstance().isAllCached(videoList);
    }

    /**
     * A null course is ignored, leaving the page empty; otherwise the course is stored and used by
     * the unlock and download steps.
     */
    @Override
    public void onCourseLoaded(FitnessActionBean data) {
        if (data == null) return;
        courseBean = data;
        titleView.setCourseData(data);
        buildVideoList(data);

        isBought = courseBean.isIs_buy();

        // The unlock button shows only for a course that is neither bought nor free, with its
        // price formatted into the label.
        if (!isBought && data.isNotFree()) { // 课程未购买
            unlockView.setVisibility(View.VISIBLE);
            if (courseBean != null) {
                unlockView.setText(String.format(ResourceUtils.getString(R.string.fc), "" + courseBean.getBonus()));
            }
        } else {
            unlockView.setVisibility(View.GONE);
        }

        if (fromExclusiveTrain) {
            leftButton.setText(ResourceUtils.getString(R.string.g4));
        } else {
            leftButton.setText(ResourceUtils.getString(R.string.g4));
        }
    }

    @Override
    public void onLoadError(String errorMsg) {
        ToastUtils.showToast(ResourceUtils.getString(R.string.ff));
    }


    /**
     * Only an ActionEvent of type 15 has an effect, setting isFitnessVip; every other event is
     * ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ActionEvent) {
            if (((ActionEvent) arg).getType() == 15) {
                isFitnessVip = true;
            }
        }
    }

    /**
     * This page opens without a login requirement; launch already sends logged-out users to
     * LoginActivity.
     */
    @Override
    protected boolean isLoginRequired() {
        return false;
    }

}
