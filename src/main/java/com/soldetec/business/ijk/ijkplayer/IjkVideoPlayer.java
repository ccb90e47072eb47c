package com.soldetec.business.ijk.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over one IjkMediaPlayer: setVideoURI opens and prepares the player, start/pause act
 * once it is prepared (a start asked for earlier runs when preparation ends), and the player draws
 * into a TextureView sized to the video by the aspect ratio. The player's events reach the
 * listeners set here. getCurrentStatue reports the STATE_ values (3 playing, 4 paused).
 */
public class IjkVideoPlayer extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** The whole video inside the view, letterboxed. */
    public static final int RATIO_FIT_PARENT = 0;
    /** The view filled, the video cropped. */
    public static final int RATIO_FILL_PARENT = 1;
    /** The video stretched to the view. */
    public static final int RATIO_MATCH_PARENT = 2;

    private final Activity activity;
    private final boolean looping;
    private final TextureView textureView;

    private IMediaPlayer mediaPlayer;
    private Uri uri;
    private Surface surface;
    private SurfaceTexture detachedTexture;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private int aspectRatio = RATIO_FIT_PARENT;
    private float speed = 1.0f;
    private boolean enableDetachedSurfaceTexture;
    private boolean autoRequestAudioFocus = true;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    /**
     * Every player type plays through IjkMediaPlayer here. looping makes the player start over at
     * the end by itself instead of completing.
     */
    public IjkVideoPlayer(Activity activity, int playerType, boolean looping) {
        super(activity);
        this.activity = activity;
        this.looping = looping;
        textureView = new TextureView(activity);
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
            Surface oldSurface = surface;
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            if (oldSurface != null) {
                oldSurface.release();
            }
            if (detachedTexture != null && detachedTexture != texture) {
                detachedTexture.release();
            }
            detachedTexture = null;
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
        }

        /**
         * With detached surface textures enabled the texture outlives the view's detaching and the
         * player keeps drawing into it; otherwise the player lets go of it.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
            if (enableDetachedSurfaceTexture) {
                detachedTexture = texture;
                return false;
            }
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
        }
    };

    public void setEnableDetachedSurfaceTxView(boolean enable) {
        this.enableDetachedSurfaceTexture = enable;
    }

    /** When on, opening a video takes the music stream's audio focus and releasing gives it back. */
    public void setAutoRequestAudioFocus(boolean autoRequest) {
        this.autoRequestAudioFocus = autoRequest;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    /** Opens the video at once (any earlier one is released) and starts preparing it. */
    public void setVideoURI(Uri uri) {
        this.uri = uri;
        this.seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        releasePlayer(false);
        if (autoRequestAudioFocus) {
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setSpeed(speed);
        mediaPlayer = player;
        player.setOnPreparedListener(preparedListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        bufferPercentage = 0;
        try {
            player.setDataSource(activity, uri);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            player.setLooping(looping);
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // Like a failed preparation: the error listener hears of it.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            int seekTo = seekWhenPrepared;
            if (seekTo != 0) {
                seekTo(seekTo);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /** Plays now when prepared; asked for earlier, it plays as soon as preparation ends. */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /** Releases the player; the view stays, and a new setVideoURI opens the next one. */
    public void release() {
        releasePlayer(true);
    }

    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            if (autoRequestAudioFocus) {
                AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    am.abandonAudioFocus(null);
                }
            }
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /** Milliseconds played; 0 until prepared. */
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds; 0 until prepared. */
    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /** Seeks now when prepared, else once preparation ends. */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentStatue() {
        return currentState;
    }

    /** One of the RATIO_ values; unknown values count as RATIO_FIT_PARENT. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /** Playback speed, 1.0 normal; kept for the next video too. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        }
    }

    /**
     * The texture is sized to the video: fit keeps all of it inside the view, fill covers the view
     * and match stretches it; before the video size is known it fills the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0
                || aspectRatio == RATIO_MATCH_PARENT) {
            return;
        }
        float viewRatio = (float) width / height;
        float videoRatio = (float) videoWidth / videoHeight;
        boolean wider = videoRatio > viewRatio;
        int childWidth;
        int childHeight;
        if (aspectRatio == RATIO_FILL_PARENT ? !wider : wider) {
            childWidth = width;
            childHeight = Math.round(width / videoRatio);
        } else {
            childHeight = height;
            childWidth = Math.round(height * videoRatio);
        }
        textureView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }
}
