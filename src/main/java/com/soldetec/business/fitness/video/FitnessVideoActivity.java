/*
 * Plays one fitness action video with background music, building on the base activity's volume,
 * focus, hide and ticker handling. Creation runs ActionChecker; on success the action's video2
 * source plays and music loads, and the video listener then drives updateStatus, which switches
 * the loading bar, error tip, playback buttons and countdown view. Pausing shows the countdown
 * view, whose finish resumes play, while back either dismisses that countdown or pauses and opens
 * an exit dialog. On completion the ticker's elapsed time goes to CurrentFitnessAction with the
 * today-course flag one second later, and the screen closes.
 */
package com.soldetec.business.fitness.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.bean.FitnessActionBean;
import com.soldetec.business.fitness.helper.FitnessUtils;
import com.soldetec.business.fitness.media.ActionChecker;
import com.soldetec.business.fitness.media.CurrentFitnessAction;
import com.soldetec.business.fitness.view.MultiProgressView;
import com.soldetec.business.fitness.view.MyVideoView;
import com.soldetec.business.fitness.view.SoundControlView;
import com.soldetec.business.fitness.view.VideoCutDownView;
import com.soldetec.business.fitness.view.dialog.ConfirmDialog;
import com.soldetec.lib.common.util.ClickUtil;
import com.soldetec.lib.common.util.MainHandler;
import com.soldetec.lib.common.util.ScreenUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FitnessVideoActivity extends BaseFitnessVideoActivity implements View.OnClickListener {

    /**
     * Set when the exit dialog opened over a playing video, so cancelling the dialog resumes play.
     */
    private boolean wasPlayingBeforeDialog;
    private ImageView playButton;
    private MultiProgressView progressView;
    private ConfirmDialog exitDialog;
    private ImageView backButton;
    private LinearLayout bottomBar;
    private ImageView nextButton;
    private VideoCutDownView cutDownView;
    private SoundControlView soundControl;
    private MyVideoView videoView;
    /**
     * Set when a back press hid the idle countdown; the next tap on the video restores it instead
     * of toggling controls.
     */
    private boolean controlsLocked;
    private ProgressBar loadingBar;
    private TextView tipText;
    /**
     * True from the first onPrepared2 until an error; gates clicks, volume applying on resume and
     * pausing on pause.
     */
    private boolean prepared;
    private boolean isTodayCourse;
    private boolean controlsVisible;
    private ActionChecker actionChecker = new ActionChecker();
    /**
     * Set on playback failure and cleared on prepare; while set, completion is ignored, the back
     * button stays shown and back closes the screen at once.
     */
    private boolean videoEnded;

    public static void start(Context context, boolean isTodayCourse) {
        Intent intent = new Intent(context, FitnessVideoActivity.class);
        intent.putExtra("is_course_today", isTodayCourse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        initViews();
        // The loading bar stays up until the action check passes or fails.
        loadingBar.setVisibility(View.VISIBLE);
        actionChecker.check(new ActionChecker.ActionCheckCallback() {
            @Override
            public void onPass() {
                onLoaded();
                loadingBar.setVisibility(View.GONE);
                FitnessActionBean action = actionChecker.getAction();
                videoView.setVideoSource(FitnessUtils.buildVideo2(action));
                videoView.play();
                // Music is loaded from the action's fm_pic field and started later in onPrepared2.
                musicPlayer.load(actionChecker.getAction().getFm_pic());
            }

            @Override
            public void onFail() {
                updateStatus(-1);
            }
        });

        readIntent();
    }

    private void readIntent() {
        isTodayCourse = getIntent().getBooleanExtra("is_course_today", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prepared) {
            // super.onResume has reloaded volumes from preferences; before preparation onPrepared2
            // applies them instead.
            applyVolumes();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (prepared) {
            // Leaving the screen pauses through pausePlayback, so the countdown view is what
            // brings play back on return.
            pausePlayback();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The view and countdown are released before super, which then stops the handlers and
        // music.
        videoView.release();
        cutDownView.stopCountDown();
        super.onDestroy();
    }


    private void initViews() {

        backButton = findViewById(R.id.ih);
        playButton = findViewById(R.id.ii);
        soundControl = findViewById(R.id.fd);

        videoView = findViewById(R.id.fe);
        ImageView mask = findViewById(R.id.ik);

        loadingBar = findViewById(R.id.o0);
        tipText = findViewById(R.id.yt);
        cutDownView = findViewById(R.id.a0n);

        progressView = findViewById(R.id.m7);
        bottomBar = findViewById(R.id.kt);

        nextButton = findViewById(R.id.ij);

        // Controls start hidden; a tap on the video shows them.
        hideControls();
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        mask.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        soundControl.setSoundChangeListener(volumeListener);

        soundControl.setClickListener(new SoundControlView.BackClickListener() {
            @Override
            public void onBackClick() {
                hideSoundControl();
            }

        });

        exitDialog = new ConfirmDialog(mActivity);
        exitDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                ScreenUtils.hideSystemUi(FitnessVideoActivity.this);

                // Only a dialog opened over running video resumes it; otherwise the screen stays
                // paused.
                if (wasPlayingBeforeDialog) {
                    resumePlayback();
                    wasPlayingBeforeDialog = false;
                    controlsLocked = false;
                }
            }
        });

        videoView.setVideoListener(new MyVideoView.PlayerListener() {
            @Override
            public void onRetry() {
                updateStatus(1);
            }

            @Override
            public void onCompletion2(IMediaPlayer ijkMediaPlayer) {

                // Completion is ignored after a failure.
                if (videoEnded) return;

                // The ticker stops first so the reported elapsed time is frozen at this point.
                cancelProgress();
                actionChecker.getAction();
                updateStatus(5);
                musicPlayer.pause();
                onVideoFinished();

                // Reporting and finishing wait one second after completion.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportAndFinish();
                    }
                }, 1000);
            }

            @Override
            public void onFailed() {
                videoEnded = true;
                updateStatus(-1);
            }

            @Override
            public void onPrepared2(IMediaPlayer ijkMediaPlayer) {
                // Clearing videoEnded here lets a retried video complete normally.
                videoEnded = false;
                onPrepared();
                updateStatus(3);
                startPlayback();
                prepared = true;
                // Music is started only when not already playing.
                if (!musicPlayer.isPlaying()) {
                    musicPlayer.play();
                }
                applyVolumes();
            }

            @Override
            public boolean onInfo2(IMediaPlayer ijkMediaPlayer, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                        // Buffering stops the ticker so waiting time is not counted; the loading
                        // bar shows only once videoView reports its animation done.
                        cancelProgress();

                        if (videoView.isAnimationDone()) {
                            loadingBar.setVisibility(View.VISIBLE);
                        }

                        break;
                    }

                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                        // Buffering end restarts the ticker, which continues from the current
                        // elapsed value.
                        startProgress();

                        if (videoView.isAnimationDone()) {
                            loadingBar.setVisibility(View.GONE);
                        }

                        break;
                    }
                }

                return false;
            }
        });

        cutDownView.setCutDownListener(new VideoCutDownView.CutDownListener() {
            @Override
            public void onCutDownFinished() {
                // When the countdown finishes, playback resumes.
                resumePlayback();
            }
        });
    }

    private void reportAndFinish() {
        CurrentFitnessAction.getInstance().setTimed(elapsedMillis, isTodayCourse);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Back works before preparation; every other view is ignored until prepared is true.
        if (v.getId() == R.id.ih) {
            handleBack();
        }

        if (!prepared) {
            return;
        }

        switch (v.getId()) {
            case R.id.fe: {
                if (controlsLocked) {// Bring back the countdown hidden by a back press
                    cutDownView.setVisibility(View.VISIBLE);
                    controlsLocked = false;
                } else {
                    if (controlsVisible) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }

                break;
            }

            case R.id.ii: {
                // playButton opens the sound panel and hides the regular controls.
                showSoundControl();
                hideControls();
                break;
            }

            case R.id.ik: {
                // Mask taps pause only when ClickUtil accepts the click.
                if (ClickUtil.isValidClick()) {
                    pausePlayback();
                }
                break;
            }

            case R.id.ij: {
                // Playback is paused before NormalVideoActivity opens.
                pausePlayback();
                NormalVideoActivity.start(mActivity);
                break;
            }

            default:
        }
    }

    private void showControls() {
        bottomBar.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        controlsVisible = true;

        // Controls hide themselves after 5 seconds unless hidden sooner.
        scheduleHide();
    }

    @Override
    protected void hideControls() {
        bottomBar.setVisibility(View.GONE);

        // After a failure the back button stays visible so the user can leave.
        if (!videoEnded) {
            backButton.setVisibility(View.GONE);
        }

        controlsVisible = false;
        cancelHide();
    }

    @Override
    protected void updateProgress() {
        videoView.getCurrentPosition();
        actionChecker.getAction();
    }

    private void hideSoundControl() {
        soundControl.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }

    private void showSoundControl() {
        soundControl.setVisibility(View.VISIBLE);
        // The panel opens showing the current video level, music level and music on/off state.
        soundControl.setSoundState(videoVolume, bgmVolume, bgmEnabled);
        playButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {

        handleBack();
    }

    private void handleBack() {

        if (videoEnded) {//Just finish this activity
            finish();
            return;
        }

        // Back is ignored while the countdown is running.
        if (cutDownView.isCounting()) {
            return;
        }

        // A visible but idle countdown is dismissed and controls locked; a later tap on the video
        // brings it back.
        if (cutDownView.getVisibility() == View.VISIBLE) {
            cutDownView.setVisibility(View.GONE);
            controlsLocked = true;
        } else {
            if (isBackIntercepted()) {
                return;
            }

            // Play state is recorded before pausing so the dialog's cancel path knows whether to
            // resume.
            if (videoView.isPlaying()) {
                wasPlayingBeforeDialog = true;
            }

            videoView.pause();
            musicPlayer.pause();
            cancelProgress();
            hideControls();

            // Playback buttons are hidden so only the dialog remains.
            playButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);

            exitDialog.show();
        }
    }

    // -2/-1: error, 1: retry, 3: playing, 4: paused, 5: completed
    private void updateStatus(int status) {

        // Status codes map to view states: 5 and 1 mainly stop the ticker, 3 and 4 switch between
        // playing and the countdown, and -1 and -2 show the error tip.
        switch (status) {
            case 5: {
                cancelProgress();
                break;
            }

            case 1: {
                cancelProgress();
                tipText.setVisibility(View.GONE);
                break;
            }

            case 3: {
                // Audio focus is requested on every entry into playing, including resumes.
                controller.requestFocus();
                startProgress();
                loadingBar.setVisibility(View.GONE);

                // Playback buttons return only when the sound panel is closed, since the panel
                // takes their place.
                if (soundControl.getVisibility() == View.VISIBLE) {
                    playButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                }

                cutDownView.setVisibility(View.GONE);
                break;
            }

            case -1: {
                tipText.setText(R.string.mb);
                tipText.setVisibility(View.VISIBLE);
                cancelProgress();
                loadingBar.setVisibility(View.GONE);
                // Clearing prepared makes taps and lifecycle pauses inert after this error; -2
                // shows the same tip but keeps it.
                prepared = false;
                musicPlayer.pause();
                hideSoundControl();
                backButton.setVisibility(View.VISIBLE);
                break;
            }

            case -2: {
                tipText.setText(R.string.mb);
                tipText.setVisibility(View.VISIBLE);
                cancelProgress();
                loadingBar.setVisibility(View.GONE);
                musicPlayer.pause();
                break;
            }

            case 4: {
                cancelProgress();
                // Paused state shows the countdown alone; its finish calls resumePlayback.
                cutDownView.setVisibility(View.VISIBLE);

                playButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);

                hideControls();
                break;
            }

            default: {

            }
        }
    }

    private void pausePlayback() {
        videoView.pause();
        // Status 4 shows the countdown, so every pause path ends waiting on a countdown resume.
        updateStatus(4);
        musicPlayer.pause();
    }

    private void resumePlayback() {
        videoView.startIfNotPlaying();
        updateStatus(3);
        musicPlayer.play();
    }

    @Override
    public void onFocusLost() {
        super.onFocusLost();

        // Playing state is noted before pausing so onFocusGained resumes only if video was
        // running.
        if (videoView.isPlaying()) {
            wasPlaying = true;
        }

        pausePlayback();
    }

    @Override
    public void onFocusGained() {
        super.onFocusGained();

        if (wasPlaying) {
            resumePlayback();
        }
    }

    private void startPlayback() {
        videoView.animateIn();
    }

    private void applyVolumes() {
        // Levels are 0–100 percentages turned into 0–1 floats, e.g. 60 gives 0.6; disabled music
        // is set to 0 rather than paused.
        videoView.setVideoVolume(FitnessUtils.percentToFloat(videoVolume));

        if (bgmEnabled) {
            musicPlayer.setVolume(FitnessUtils.percentToFloat(bgmVolume));
        } else {
            musicPlayer.setVolume(0.0F);
        }
    }

    @Override
    protected void onVolumeChanged(int percentage) {
        super.onVolumeChanged(percentage);
        // Applies the video slider live; saving happens on touch end in the base listener.
        videoView.setVideoVolume(FitnessUtils.percentToFloat(percentage));
    }

    private void onPrepared() {
    }

    private void onLoaded() {
    }

    private void onVideoFinished() {
    }

}
