/*
 * Contract for a video surface. Callers fetch its View, feed it the video size, sample aspect
 * ratio, rotation and an aspect-ratio mode, and register Callbacks for surface creation and
 * changes. Each callback receives a Holder, through which a media player is bound to that surface.
 */
package com.soldetec.business.ijk.ijkplayer;

import android.view.View;

import androidx.annotation.NonNull;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {

    View getView();

    boolean isReady();

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void addCallback(@NonNull Callback callback);

    void removeCallback(@NonNull Callback callback);

    interface Callback {
        public void onSurfaceChangedWithFormat(@NonNull Holder holder, int format, int width, int height);

        public void onSurfaceCreated(@NonNull Holder holder);

        public void onSurfaceChanged(@NonNull Holder holder, int width, int height);
    }

    interface Holder {
        @NonNull
        RenderView getRenderView();

        void bindPlayer(IMediaPlayer player);
    }
}
