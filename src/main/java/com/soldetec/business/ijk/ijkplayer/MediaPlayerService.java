/*
 * A started service with static helpers that build its intent and start it, plus a static accessor
 * for a player reference shared across the process. onBind returns null, so clients cannot bind to
 * it.
 */
package com.soldetec.business.ijk.ijkplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    private static IMediaPlayer player;

    public static Intent createIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void start(Context context) {
        Intent service = createIntent(context);
        context.startService(service);
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
