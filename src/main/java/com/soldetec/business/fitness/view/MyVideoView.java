/*
 * Hosts an IjkVideoPlayer inside a FrameLayout and builds a new player on each play() call from
 * the current VideoSource. The player's prepared, completion, info and error callbacks are
 * forwarded to one PlayerListener. setVideoSource must come before play, and play replaces any
 * earlier player as this view's only child. Until a player exists, the control methods do nothing
 * and the getters return 0. onError reruns play once per source before reporting failure, and the
 * screen is kept on while the player is started.
 */
package com.soldetec.business.fitness.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.soldetec.business.fitness.helper.AnimationHelper;
import com.soldetec.business.ijk.ijkplayer.IjkVideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MyVideoView extends FrameLayout implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {


    private VideoSource source;
    private IjkVideoPlayer player;
    private Activity activity;
    private int errorRetryCount;
    private boolean loading;
    private PlayerListener listener;
    private int mediaErrorCount = 0;
    private boolean animationDone = true;

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is cast, so constructing this view from a context that is not an Activity
        // throws ClassCastException.
        activity = (Activity) context;
    }

    public MyVideoView(Context context) {
        this(context, null);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setVideoSource(VideoSource source) {
        this.source = source;
        // Resetting the counter gives each new source its own single retry in onError.
        errorRetryCount = 0;
    }


    private void setKeepScreenOnWhenPlay(boolean keepScreenOn) {
        if (player != null) {
            player.setKeepScreenOn(keepScreenOn);
        }
    }

    public void play() {
        if (source != null) {
            // useUrl defaults to false, so the backup URL is used unless setUseUrl(true) was
            // called. If the chosen URL is null or empty, the listener gets onFailed and the
            // current player is left untouched.
            String url = source.isUseUrl() ? source.getUrl() : source.getBackupUrl();
            if (TextUtils.isEmpty(url)) {
                if (listener != null) {
                    listener.onFailed();
                }
            } else {
                // Clearing the children and releasing the previous player keeps exactly one player
                // attached and decoding at a time.
                removeAllViews();

                if (this.player != null) {
                    this.player.release();
                }
                this.player = new IjkVideoPlayer(activity, source.getPlayerType(), false);
                // Reads private fields of the nested VideoSource directly, which Java permits from
                // the enclosing class. VideoSource has no setters for these fields.
                player.setEnableDetachedSurfaceTxView(source.detachedSurface);
                player.setAutoRequestAudioFocus(source.autoRequestAudioFocus);
                player.setOnPreparedListener(this);
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                player.setOnInfoListener(this);
                addView(player, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // The player receives the URL behind a cache: scheme, not the bare address.
                Uri uri = Uri.parse("cache:" + url);
                player.setVideoURI(uri);

                player.start();

                this.setKeepScreenOnWhenPlay(true);
            }
        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }


    public void setAspectRatio(int aspectRatio) {
        if (player != null) {
            player.setAspectRatio(aspectRatio);
        }
    }

    /**
     * Assumes a player exists. It is only reached from onCompletion, which the player itself
     * raises.
     */
    private void resumePlayback() {
        player.start();
        this.setKeepScreenOnWhenPlay(true);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void startIfNotPlaying() {
        if (player != null && !player.isPlaying()) {
            player.start();
            this.setKeepScreenOnWhenPlay(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
            this.setKeepScreenOnWhenPlay(false);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            this.setKeepScreenOnWhenPlay(false);
        }
        clearAnimation();
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getBufferedPercent() {
        return player != null ? player.getBufferPercentage() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Seek requests are dropped unless the player is playing or paused. With no player the state
     * reads 0, so the request is also dropped.
     */
    public void seekTo(int time) {
        if (getCurrentStatue() == IjkVideoPlayer.STATE_PLAYING || getCurrentStatue() == IjkVideoPlayer.STATE_PAUSED) {
            if (player != null) {
                player.seekTo(time);
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // A looping source calls start again before the listener is told, so the listener hears
        // onCompletion2 once for every pass.
        if (source != null && source.isLooping()) {
            resumePlayback();
        }
        if (listener != null) {
            listener.onCompletion2(iMediaPlayer);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // When extra is 1, the error only raises mediaErrorCount from 0 to 1. It never retries or
        // notifies the listener.
        if (extra == 1) {
            if (mediaErrorCount == 0) {
                mediaErrorCount++;
            }
        } else if (errorRetryCount == 0) {
            // retry once before reporting failure
            if (listener != null) {
                listener.onRetry();
            }
            // play() rebuilds the player, and only after it returns is the counter raised. For
            // example, the first other error gives onRetry and a rebuild with the count at 1, and
            // the second gives onFailed. Only setVideoSource sets the count back to 0.
            play();
            errorRetryCount++;
        } else {
            setKeepScreenOnWhenPlay(false);
            if (listener != null) {
                listener.onFailed();
            }
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (listener != null) {
            // The listener's return value is passed straight back to the player.
            return listener.onInfo2(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (listener != null) {
            listener.onPrepared2(iMediaPlayer);
        }
        loading = false;
    }

    public int getCurrentStatue() {
        // Returns 0 when there is no player, and seekTo relies on that value to drop the request.
        return player != null ? player.getCurrentStatue() : 0;
    }

    /**
     * Runs AnimationHelper.fadeIn on this view. animationDone is false from here until the
     * helper's end callback sets it back to true.
     */
    public void animateIn() {
        AnimationHelper.fadeIn(this, new AnimationHelper.EndListener() {
            @Override
            public void onFinished() {
                animationDone = true;
            }
        });
        animationDone = false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setVideoVolume(float volumeScale) {
        if (player != null) {
            // The same scale is applied to the left and right channels.
            player.setVolume(volumeScale, volumeScale);
        }
    }

    public void setVideoSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void setVideoListener(PlayerListener listener) {
        this.listener = listener;
    }

    public boolean isAnimationDone() {
        return animationDone;
    }


    /**
     * Only url, backupUrl and useUrl have setters. looping and detachedSurface stay false,
     * autoRequestAudioFocus stays true and playerType stays 0, unless MyVideoView changes them.
     */
    public static class VideoSource {
        private String url;
        private String backupUrl;
        private boolean looping;
        private boolean useUrl;
        private boolean detachedSurface;
        private boolean autoRequestAudioFocus = true;
        private int playerType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBackupUrl() {
            return backupUrl;
        }

        public void setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
        }

        public boolean isUseUrl() {
            return useUrl;
        }

        public void setUseUrl(boolean useUrl) {
            this.useUrl = useUrl;
        }

        public boolean isLooping() {
            return looping;
        }

        public int getPlayerType() {
            return playerType;
        }
    }

    /**
     * onRetry fires just before the single retry. onFailed fires for a null source, an empty URL,
     * or a second error that is not extra 1.
     */
    public interface PlayerListener {
        void onPrepared2(IMediaPlayer mp);

        void onCompletion2(IMediaPlayer mp);

        boolean onInfo2(IMediaPlayer mp, int arg1, int arg2);

        void onRetry();

        void onFailed();
    }
}
