/*
 * Plays short raw sound resources through one shared MediaPlayer held by a lazily created
 * singleton. playSound maps a name to a resource and checks the sound preference, playRawResource
 * loads and starts that resource asynchronously, and release frees the player so the next play
 * builds a new one.
 */
package com.soldetec.common.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.bubu.qingsong.R;
import com.soldetec.business.AppHolder;
import com.soldetec.business.common.globalprefs.GlobalPrefs;

public class SoundPlayer {

    private android.media.MediaPlayer mediaPlayer;
    private static volatile SoundPlayer instance;
    /**
     * Double-checked locking; because instance is volatile, other threads see the fully built
     * object.
     */
    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null)
                    instance = new SoundPlayer();
            }
        }
        return instance;
    }
    private SoundPlayer() {

    }

    public void playSound(String soundName, MediaPlayer.OnCompletionListener completionListener) {
        if (TextUtils.isEmpty(soundName)) {
            return;
        }
        int resId = -1;
        // Only "coins" maps to a sound, and only while "key_sound_on_off" is true, which is its
        // default. Any other name or a switched-off preference leaves resId at -1, and nothing
        // plays.
        switch (soundName) {
            case "coins":
                boolean isNeedPlaySound = GlobalPrefs.getBoolean("key_sound_on_off", true);
                if (isNeedPlaySound) {
                    resId = R.raw.a;
                }
                break;
        }
        if (resId != -1) {
            playRawResource(resId, false, completionListener);
        }
    }

    public void playRawResource(int resId, final boolean looping, final MediaPlayer.OnCompletionListener completionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset returns a used player to the idle state that setDataSource needs, which also
            // cuts off a sound that is still playing.
            mediaPlayer.reset();
            AssetFileDescriptor assetFileDescriptor = AppHolder.getContext().getResources().openRawResourceFd(resId);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            // The descriptor can be closed once setDataSource has returned, since the player keeps
            // its own reference to the data.
            assetFileDescriptor.close();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                        mp.setLooping(looping);
                    }
                }
            });
            // Replaces the previous sound's listener; a null argument leaves no completion
            // callback.
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Cleared so that a later playRawResource creates a fresh player instead of using the
            // released one.
            mediaPlayer = null;
        }
    }
}
