/*
 * Shared base for full-screen fitness video screens, owning a background-music player, an
 * audio-focus controller and two main-thread handlers: one hides controls after 5 seconds, the
 * other ticks elapsed time every 500 ms. Video and music volumes and the music on/off flag are
 * loaded from preferences on each resume and saved from the sound panel listener. Subclasses
 * supply hideControls and updateProgress, which those handlers call, and may override
 * onVolumeChanged and the focus callbacks. musicPlayer and controller are only assigned in
 * onCreate, so subclasses use them after calling super.onCreate.
 */
package com.soldetec.business.fitness.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.soldetec.business.app.base.BaseActivity;
import com.soldetec.business.common.prefs.PreferenceManager;
import com.soldetec.business.fitness.helper.FitnessUtils;
import com.soldetec.business.fitness.media.AudioFocusController;
import com.soldetec.business.fitness.media.VideoPlayer;
import com.soldetec.business.fitness.view.SoundControlView;
import com.soldetec.lib.common.util.ScreenUtils;

public abstract class BaseFitnessVideoActivity extends BaseActivity implements AudioFocusController.Callback {

    protected boolean wasPlaying;
    protected AudioFocusController controller;
    protected VideoPlayer musicPlayer;
    protected int bgmVolume;
    protected int videoVolume;
    protected int screenWidth;
    protected int contentHeight;
    protected boolean bgmEnabled;
    /**
     * Playing time counted in 500 ms steps by the progress ticker; nothing in this class resets
     * it.
     */
    protected long elapsedMillis;
    protected Handler hideHandler = new Handler(Looper.getMainLooper());
    protected Handler progressHandler = new Handler(Looper.getMainLooper());

    /**
     * Wires SoundControlView to playback: the secondary slider sets video volume and the main
     * slider music volume, each as a 0–100 percentage that is saved only when the finger lifts.
     */
    protected SoundControlView.SoundChangeListener volumeListener = new SoundControlView.SoundChangeListener() {

        @Override
        public void onSecondaryChanged(int value) {
            videoVolume = value;
            // Applying the video level is left to subclasses; the base onVolumeChanged does
            // nothing.
            BaseFitnessVideoActivity.this.onVolumeChanged(value);
        }

        @Override
        public void onVolumeChanged(int value) {
            // Negative slider values are clamped to 0 before reaching the player and the stored
            // level.
            if (value < 0) {
                value = 0;
            }

            musicPlayer.setVolume(FitnessUtils.percentToFloat(value));
            bgmVolume = value;
        }

        @Override
        public void onSecondaryTouchEnd(SeekBar seekBar) {
            saveVideoVolume();
        }

        @Override
        public void onVolumeTouchEnd(SeekBar seekBar) {
            saveBgmVolume();
        }

        @Override
        public void onSoundDisabled() {
            musicPlayer.mute();
            bgmEnabled = false;
            saveBgmEnabled();
        }

        @Override
        public int getVolume() {
            musicPlayer.setVolume(FitnessUtils.percentToFloat(bgmVolume));
            bgmEnabled = true;
            saveBgmEnabled();

            return bgmVolume;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        screenWidth = ScreenUtils.getScreenWidth(this);
        // Height includes the status bar, matching the full-screen window set above.
        contentHeight = ScreenUtils.getScreenHeight(this) + ScreenUtils.getStatusBarHeight(this);

        controller = new AudioFocusController(this);
        controller.setCallback(this);
        musicPlayer = new VideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        musicPlayer.setSilent(false);
        videoVolume = PreferenceManager.getInstance().getInt("key_video_volume_progress", 0);
        bgmVolume = PreferenceManager.getInstance().getInt("key_bgm_volume_progress", 0);
        bgmEnabled = PreferenceManager.getInstance().getBoolean("key_open_bgm", true);

        // With device volume above zero, a saved level of 0, which is also the default when
        // nothing is saved, is treated as unset and raised to 100.
        if (controller.getVolume() != 0) {
            if (videoVolume == 0) {
                videoVolume = 100;
            }

            if (bgmVolume == 0) {
                bgmVolume = 100;
            }
        }

        ScreenUtils.hideSystemUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        musicPlayer.setSilent(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both handlers stops pending hide and tick runnables from reaching the destroyed
        // screen.
        cancelHide();
        cancelProgress();
        musicPlayer.release();
        controller.abandonFocus();
    }

    protected abstract void hideControls();

    protected abstract void updateProgress();

    @Override
    public void onFocusGained() {

    }

    @Override
    public void onFocusLost() {

    }

    protected void scheduleHide() {
        // Cancelling first makes each call restart the 5-second timer instead of stacking hides.
        cancelHide();

        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        }, 5000);
    }

    protected void cancelHide() {
        // A null token removes everything queued on this handler, which is why hiding and progress
        // use separate handlers.
        hideHandler.removeCallbacksAndMessages(null);
    }

    protected void cancelProgress() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    protected void startProgress() {
        cancelProgress();
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reposts itself every 500 ms and adds 500 per tick whether or not the video
                // advanced; after six ticks elapsedMillis has grown by 3000. It stops only through
                // cancelProgress.
                elapsedMillis += 500;
                progressHandler.postDelayed(this, 500);
                updateProgress();
            }

        }, 500);
    }

    protected void onVolumeChanged(int percentage) {

    }

    protected void saveVideoVolume() {

        PreferenceManager.getInstance().saveInt("key_video_volume_progress",
                videoVolume);
    }

    protected void saveBgmVolume() {
        PreferenceManager.getInstance().saveInt("key_bgm_volume_progress",
                bgmVolume);
    }

    protected void saveBgmEnabled() {
        PreferenceManager.getInstance().saveBoolean("key_open_bgm",
                bgmEnabled);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
