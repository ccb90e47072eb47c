// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer): a player with a clock and no
// decoder. prepareAsync "prepares" on the main Looper (onVideoSizeChanged 1280x720, onBufferingUpdate
// 100, onPrepared); start runs a position clock at the set speed (onInfo VIDEO_RENDERING_START on the
// first start), pause holds it, seekTo moves it (onSeekComplete), and at the end of the duration it
// completes (onCompletion, or starts over when looping). The duration is a local file's own when the
// platform can read it, else 10 s. A local path that names no file fails to prepare (onError
// MEDIA_ERROR_UNKNOWN / MEDIA_ERROR_IO). Nothing is decoded or drawn, and no sound plays.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Everything runs in Java with no native library loaded, and one Handler drives the clock and
 * every listener call. That Handler is always on the main Looper. ijkplayer's IjkMediaPlayer
 * instead delivers its events on the Looper of the thread that created it, and falls back to the
 * main Looper only when that thread has none.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final long DEFAULT_DURATION_MS = 10_000;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, RELEASED }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onReachedEnd();
        }
    };

    private State state = State.IDLE;
    private String dataSource;
    private long duration = DEFAULT_DURATION_MS;
    /** Position when the clock last started or stopped. */
    private long basePosition;
    /** Uptime when the clock last started. */
    private long baseUptime;
    private float speed = 1.0f;
    private boolean looping;
    private boolean renderingStarted;
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    @Override
    public void setDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        setDataSource(uri == null ? null : uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        duration = readDuration(path);
        state = State.INITIALIZED;
    }

    /** The path without the "cache:" and "file://" prefixes. */
    private static String localPath(String path) {
        String local = path;
        if (local.startsWith("cache:")) {
            local = local.substring("cache:".length());
        }
        if (local.startsWith("file://")) {
            local = local.substring("file://".length());
        }
        return local;
    }

    /** A local (absolute) path whose file is not there; network addresses are never missing. */
    private static boolean isMissingLocalFile(String path) {
        String local = localPath(path);
        return local.startsWith("/") && !new File(local).isFile();
    }

    /** The duration of a local file ("cache:" and "file://" prefixes allowed), or the default. */
    private static long readDuration(String path) {
        String local = localPath(path);
        if (!new File(local).isFile()) {
            return DEFAULT_DURATION_MS;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(local);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long millis = value == null ? 0 : Long.parseLong(value);
            return millis > 0 ? millis : DEFAULT_DURATION_MS;
        } catch (RuntimeException e) {
            return DEFAULT_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing held.
            }
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                if (isMissingLocalFile(dataSource)) {
                    state = State.ERROR;
                    if (onErrorListener != null) {
                        // The boolean that onError returns is ignored here, so no onCompletion
                        // follows an error. In ijkplayer, an onError that returns false, or an
                        // error with no listener set, is followed by onCompletion.
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                state = State.PREPARED;
                basePosition = 0;
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        switch (state) {
            case STARTED:
                return;
            case COMPLETED:
                basePosition = 0;
                break;
            case PREPARED:
            case PAUSED:
                break;
            default:
                // Like ijk, a start before prepared is ignored.
                return;
        }
        state = State.STARTED;
        runClock();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    private void runClock() {
        baseUptime = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        long left = (long) Math.ceil((duration - basePosition) / speed);
        handler.postDelayed(completion, Math.max(0, left));
    }

    private void holdClock() {
        basePosition = getCurrentPosition();
        handler.removeCallbacks(completion);
    }

    private void onReachedEnd() {
        if (state != State.STARTED) {
            return;
        }
        if (looping) {
            basePosition = 0;
            runClock();
            return;
        }
        basePosition = duration;
        state = State.COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (state == State.RELEASED || state == State.IDLE) {
            return;
        }
        if (state == State.STARTED) {
            holdClock();
        }
        handler.removeCallbacks(completion);
        state = State.STOPPED;
        basePosition = 0;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state == State.STARTED) {
            holdClock();
            state = State.PAUSED;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // The screen flag is set on the holder as soon as this is called and is never cleared by
        // pause or stop. ijkplayer keeps the screen on only while it is playing: it sets the flag
        // when start is called and clears it on pause and stop. Also, a holder passed later to
        // setDisplay does not get this flag here.
        if (surfaceHolder != null) {
            surfaceHolder.setKeepScreenOn(screenOn);
        }
    }

    @Override
    public int getVideoWidth() {
        return isPreparedState() ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return isPreparedState() ? VIDEO_HEIGHT : 0;
    }

    private boolean isPreparedState() {
        return state == State.PREPARED || state == State.STARTED || state == State.PAUSED || state == State.COMPLETED;
    }

    @Override
    public boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (!isPreparedState()) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, duration));
        if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.STARTED) {
            runClock();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        if (state == State.STARTED) {
            long played = (long) ((SystemClock.uptimeMillis() - baseUptime) * speed);
            return Math.min(duration, basePosition + played);
        }
        return basePosition;
    }

    @Override
    public long getDuration() {
        return isPreparedState() ? duration : 0;
    }

    /** Playback speed; 1.0 is normal. */
    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (state == State.STARTED) {
            holdClock();
            this.speed = speed;
            runClock();
        } else {
            this.speed = speed;
        }
    }

    @Override
    public void release() {
        handler.removeCallbacks(completion);
        handler.removeCallbacksAndMessages(null);
        state = State.RELEASED;
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        surfaceHolder = null;
        surface = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        dataSource = null;
        duration = DEFAULT_DURATION_MS;
        basePosition = 0;
        renderingStarted = false;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // No sound plays.
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // No sound plays.
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
