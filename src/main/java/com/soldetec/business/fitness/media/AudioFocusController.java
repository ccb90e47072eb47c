/*
 * Forwards system audio focus and phone call state to one Callback, so gaining focus or an idle
 * line calls onFocusGained, while transient loss or ringing calls onFocusLost. The constructor
 * starts the call-state listener at once, requestFocus asks for music-stream focus, and
 * abandonFocus returns focus and stops call-state listening. Events that arrive before setCallback
 * is called are dropped.
 */
package com.soldetec.business.fitness.media;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class AudioFocusController implements
        AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private Callback callback;
    private TelephonyManager telephonyManager;

    public AudioFocusController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        TelephonyManager tmr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager = tmr;
        if (tmr != null) {
            try {
                // Clears any earlier registration of this listener before subscribing to call
                // state; any exception is swallowed, so construction still succeeds, just without
                // call events.
                tmr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                tmr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception t) {
            }
        }
    }

    public void requestFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (telephonyManager != null) {
            try {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception t) {
            }
        }
    }

    /**
     * Off-hook produces no event, so an answered call keeps the lost state until the line goes
     * idle again.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (AudioFocusController.this.callback != null) {
                    AudioFocusController.this.callback.onFocusLost();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (AudioFocusController.this.callback != null) {
                    AudioFocusController.this.callback.onFocusGained();
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (callback != null) {
                    callback.onFocusGained();
                }
                break;
            // A permanent loss sends no callback, and loss with ducking is not in the switch, so
            // only transient loss reaches onFocusLost.
            case AudioManager.AUDIOFOCUS_LOSS:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (callback != null) {
                    callback.onFocusLost();
                }
                break;
        }
    }

    /**
     * Returns 0 when the audio service was unavailable, which a caller cannot tell apart from a
     * muted stream.
     */
    public int getVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onFocusLost();

        void onFocusGained();
    }
}
