/*
 * Wraps one looping MediaPlayer for a local path. load prepares it asynchronously, and onPrepared
 * starts playback unless the player is silent or paused, while play and pause switch it
 * afterwards. playing tracks whether start was last called, and wantPlay records that a path was
 * loaded, so play before any load does nothing.
 */
package com.soldetec.business.fitness.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Description:视频播放器
 */

public class VideoPlayer implements MediaPlayer.OnPreparedListener {
    private MediaPlayer video;
    private boolean playing;
    private boolean wantPlay;
    private boolean silent;
    private boolean paused;

    /**
     * An error from stop is logged, and release still runs.
     */
    public void release() {
        try {
            if (video != null) {
                try {
                    video.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                video.release();
                video = null;
                playing = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pause() {
        paused = true;
        try {
            if (playing) {
                video.pause();
                playing = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing paused first means a player that is still preparing will start in onPrepared.
     */
    public void play() {
        paused = false;
        try {
            if (!wantPlay) {
                return;
            }

            if (!playing) {
                video.start();
                playing = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loops on the music stream, the same stream AudioFocusController requests focus for.
     */
    public void load(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        wantPlay = true;
        try {
            video = new MediaPlayer();
            video.setOnPreparedListener(this);
            video.setAudioStreamType(AudioManager.STREAM_MUSIC);
            video.setLooping(true);
            video.setDataSource(path);

            video.prepareAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!silent && !paused) {
            mp.start();
            playing = true;
        }
    }

    /**
     * mute and setVolume act only after load has created the player, while the silent flag only
     * stops playback from starting automatically.
     */
    public void mute() {
        if (video != null) {
            video.setVolume(0, 0);
        }
    }

    public void setVolume(float volume) {
        if (video != null) {
            video.setVolume(volume, volume);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
