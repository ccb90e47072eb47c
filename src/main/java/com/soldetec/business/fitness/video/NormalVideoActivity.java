package com.soldetec.business.fitness.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.helper.FitnessUtils;
import com.soldetec.business.fitness.media.ActionChecker;
import com.soldetec.business.fitness.view.BottomControlView;
import com.soldetec.business.fitness.view.MyVideoView;
import com.soldetec.business.fitness.view.ProgressGestureView;
import com.soldetec.business.fitness.view.VolumeGestureView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plain player for the current course's video3 (the one CurrentFitnessAction holds): a bottom bar
 * with play/pause, rewind, fast-forward and a seek bar; a horizontal drag on the picture seeks and a
 * vertical drag sets the video volume, each with its overlay; a tap shows or hides the controls,
 * which hide again after 5 s. No background music plays here.
 */
public class NormalVideoActivity extends BaseFitnessVideoActivity implements View.OnClickListener {

    /** Rewind and fast-forward step. */
    private static final int SEEK_STEP_MS = 10000;

    private MyVideoView videoView;
    private BottomControlView bottomControl;
    private ProgressGestureView progressGesture;
    private VolumeGestureView volumeGesture;
    private ImageView backButton;
    private ProgressBar loadingBar;
    private TextView tipText;
    private final ActionChecker actionChecker = new ActionChecker();
    private GestureDetector gestureDetector;

    private boolean prepared;
    private boolean controlsVisible;

    /** 0 none, 1 seeking, 2 volume: fixed by the first move of a drag. */
    private int dragMode;
    private int dragStartPosition;
    private int dragStartVolume;
    private int dragTargetPosition;

    public static void start(Context context) {
        Intent intent = new Intent(context, NormalVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitness_normal_video);
        initViews();
        loadingBar.setVisibility(View.VISIBLE);
        actionChecker.check(new ActionChecker.ActionCheckCallback() {
            @Override
            public void onPass() {
                videoView.setVideoSource(FitnessUtils.buildVideo3(actionChecker.getAction()));
                videoView.play();
            }

            @Override
            public void onFail() {
                showError();
            }
        });
    }

    private void initViews() {
        videoView = findViewById(R.id.normal_video_view);
        bottomControl = findViewById(R.id.normal_bottom_control);
        progressGesture = findViewById(R.id.normal_progress_gesture);
        volumeGesture = findViewById(R.id.normal_volume_gesture);
        backButton = findViewById(R.id.normal_back);
        loadingBar = findViewById(R.id.normal_loading);
        tipText = findViewById(R.id.normal_tip);

        backButton.setOnClickListener(this);
        bottomControl.reset();
        hideControls();

        videoView.setVideoListener(new MyVideoView.PlayerListener() {
            @Override
            public void onPrepared2(IMediaPlayer mp) {
                prepared = true;
                loadingBar.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                bottomControl.setTotalText(videoView.getDuration());
                bottomControl.showPauseIcon();
                controller.requestFocus();
                videoView.setVideoVolume(FitnessUtils.percentToFloat(videoVolume));
                videoView.animateIn();
                startProgress();
                showControls();
            }

            @Override
            public void onCompletion2(IMediaPlayer mp) {
                cancelProgress();
                bottomControl.showCompleted();
                showControls();
            }

            @Override
            public boolean onInfo2(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    loadingBar.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public void onRetry() {
                tipText.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                showError();
            }
        });

        bottomControl.setBottomListener(new BottomControlView.BottomControlListener() {
            @Override
            public void onRootClick() {
                scheduleHide();
            }

            @Override
            public void onRewindClick() {
                seekBy(-SEEK_STEP_MS);
            }

            @Override
            public void onSeekStart(SeekBar seekBar) {
                cancelHide();
            }

            @Override
            public void onSeekStop(SeekBar seekBar) {
                videoView.seekTo((int) ((long) videoView.getDuration() * seekBar.getProgress() / 100));
                updateProgress();
                scheduleHide();
            }

            @Override
            public void onPlayPauseClick() {
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                scheduleHide();
            }

            @Override
            public void onForwardClick() {
                seekBy(SEEK_STEP_MS);
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragMode = 0;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (controlsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!prepared || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (dragMode == 0) {
                    dragMode = Math.abs(dx) >= Math.abs(dy) ? 1 : 2;
                    dragStartPosition = videoView.getCurrentPosition();
                    dragStartVolume = videoVolume;
                }
                if (dragMode == 1) {
                    onSeekDrag(dx);
                } else {
                    onVolumeDrag(dy);
                }
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestureDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    endDrag();
                }
                return handled;
            }
        });
    }

    /** A drag over the whole width moves by the whole duration. */
    private void onSeekDrag(float dx) {
        int duration = videoView.getDuration();
        int width = Math.max(1, videoView.getWidth());
        int target = dragStartPosition + (int) (dx * duration / width);
        dragTargetPosition = Math.max(0, Math.min(duration, target));
        progressGesture.setVisibility(View.VISIBLE);
        progressGesture.setDuration(duration);
        progressGesture.updateProgress(dx, dragTargetPosition);
    }

    /** Up raises the volume; a drag over the whole height moves it by 100 percent. */
    private void onVolumeDrag(float dy) {
        int height = Math.max(1, videoView.getHeight());
        int volume = dragStartVolume - (int) (dy * 100 / height);
        videoVolume = Math.max(0, Math.min(100, volume));
        videoView.setVideoVolume(FitnessUtils.percentToFloat(videoVolume));
        volumeGesture.setVisibility(View.VISIBLE);
        volumeGesture.showHint();
        volumeGesture.setProgress(videoVolume);
    }

    private void endDrag() {
        if (dragMode == 1) {
            progressGesture.setVisibility(View.GONE);
            videoView.seekTo(dragTargetPosition);
            updateProgress();
        } else if (dragMode == 2) {
            volumeGesture.showDone();
            saveVideoVolume();
            volumeGesture.postDelayed(new Runnable() {
                @Override
                public void run() {
                    volumeGesture.setVisibility(View.GONE);
                }
            }, 1000);
        }
        dragMode = 0;
    }

    private void seekBy(int deltaMs) {
        int duration = videoView.getDuration();
        int target = Math.max(0, Math.min(duration, videoView.getCurrentPosition() + deltaMs));
        videoView.seekTo(target);
        updateProgress();
        scheduleHide();
    }

    private void pausePlayback() {
        videoView.pause();
        cancelProgress();
        bottomControl.showPlayIcon();
    }

    private void resumePlayback() {
        if (!prepared) {
            return;
        }
        videoView.startIfNotPlaying();
        bottomControl.showPauseIcon();
        startProgress();
    }

    private void showError() {
        prepared = false;
        cancelProgress();
        loadingBar.setVisibility(View.GONE);
        tipText.setText(R.string.mb);
        tipText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    private void showControls() {
        bottomControl.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        controlsVisible = true;
        scheduleHide();
    }

    @Override
    protected void hideControls() {
        bottomControl.setVisibility(View.GONE);
        if (prepared) {
            backButton.setVisibility(View.GONE);
        }
        controlsVisible = false;
        cancelHide();
    }

    @Override
    protected void updateProgress() {
        bottomControl.updateProgress(videoView.getCurrentPosition(), videoView.getBufferedPercent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.normal_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (prepared && videoView.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onFocusLost() {
        super.onFocusLost();
        wasPlaying = videoView.isPlaying();
        pausePlayback();
    }

    @Override
    public void onFocusGained() {
        super.onFocusGained();
        if (wasPlaying) {
            wasPlaying = false;
            resumePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        videoView.release();
        super.onDestroy();
    }
}
