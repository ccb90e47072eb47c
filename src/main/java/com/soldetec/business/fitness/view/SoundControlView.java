/*
 * A sound-settings overlay with an on/off switch, a volume SeekBar and a second SeekBar. It
 * reports user changes through SoundChangeListener and taps on the back icon through
 * BackClickListener. The switch shows or hides the slider panel and enables or disables the volume
 * bar. notifyEnabled tells a user toggle from a programmatic one: setSoundState clears it around
 * setChecked, so onCheckedChanged updates only the views and never calls the listener.
 * onTouchEvent consumes every touch that reaches the overlay.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import com.bubu.qingsong.R;

public class SoundControlView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {

    private LinearLayout sliderPanel;
    private SeekBar secondarySeekBar;
    private Switch soundSwitch;
    private SeekBar volumeSeekBar;
    /**
     * True at all times except inside setSoundState.
     */
    private boolean notifyEnabled = true;
    private SoundChangeListener soundChangeListener;
    private BackClickListener backClickListener;

    public SoundControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SoundControlView(Context context) {
        this(context, null);
    }

    public SoundControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.dy, this);
        sliderPanel = (LinearLayout) findViewById(R.id.kj);
        ImageView backIcon = (ImageView) findViewById(R.id.ji);
        // A tap with no listener set does nothing.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        initSwitch();
        initSeekBars();
    }

    private void initSwitch() {
        soundSwitch = (Switch) findViewById(R.id.rt);
        soundSwitch.setOnCheckedChangeListener(this);
    }

    private void initSeekBars() {
        volumeSeekBar = (SeekBar) findViewById(R.id.q1);
        secondarySeekBar = (SeekBar) findViewById(R.id.q2);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check means progress set in code, from setSoundState or
                // onCheckedChanged, never raises onVolumeChanged.
                if (fromUser && soundChangeListener != null) {
                    final int volume;
                    // A negative value is reported as 0, and the bar is moved back to 0.
                    if (progress < 0) {
                        seekBar.setProgress(0);
                        volume = 0;
                    } else {
                        volume = progress;
                    }
                    soundChangeListener.onVolumeChanged(volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reported on every release, even if the progress did not change.
                if (soundChangeListener != null) {
                    soundChangeListener.onVolumeTouchEnd(seekBar);
                }
            }
        });

        secondarySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The secondary value is forwarded as it is, with no clamping.
                if (fromUser && soundChangeListener != null) {
                    soundChangeListener.onSecondaryChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (soundChangeListener != null) {
                    soundChangeListener.onSecondaryTouchEnd(seekBar);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The panel and enable-state changes come before the notifyEnabled check, so they apply to
        // both user and programmatic toggles.
        if (isChecked) {
            sliderPanel.setVisibility(VISIBLE);
            volumeSeekBar.setEnabled(true);

            if (!notifyEnabled) {
                return;
            }
            // 开声音
            if (soundChangeListener != null) {
                // Switching on restores the bar to the listener's volume. This is not a user
                // change, so it does not trigger onVolumeChanged.
                volumeSeekBar.setProgress(soundChangeListener.getVolume());
            }
        } else {
            sliderPanel.setVisibility(INVISIBLE);
            volumeSeekBar.setEnabled(false);

            if (!notifyEnabled) {
                return;
            }

            // 关声音
            if (soundChangeListener != null) {
                // The listener is told before the bar drops to 0. Without a listener, the bar
                // keeps its progress.
                soundChangeListener.onSoundDisabled();
                volumeSeekBar.setProgress(0);
            }
        }
    }

    /**
     * Setting the switch to the state it already has does not run onCheckedChanged, because
     * CompoundButton only calls its listener on a real change. With sound disabled, the volume bar
     * keeps its previous progress, while the secondary bar is always updated.
     */
    public void setSoundState(int secondaryValue, int soundValue, boolean soundEnabled) {
        if (soundEnabled) {
            notifyEnabled = false;
            soundSwitch.setChecked(true);
            volumeSeekBar.setProgress(soundValue);
            notifyEnabled = true;
        } else {
            notifyEnabled = false;
            soundSwitch.setChecked(false);
            notifyEnabled = true;
        }
        secondarySeekBar.setProgress(secondaryValue);
    }

    public void setSoundChangeListener(SoundChangeListener soundChangeListener) {
        this.soundChangeListener = soundChangeListener;
    }

    public void setClickListener(BackClickListener clickListener) {
        this.backClickListener = clickListener;
    }

    public interface SoundChangeListener {
        int getVolume();

        void onVolumeChanged(int volume);

        void onVolumeTouchEnd(SeekBar seekBar);

        void onSoundDisabled();

        void onSecondaryChanged(int progress);

        void onSecondaryTouchEnd(SeekBar seekBar);
    }

    public interface BackClickListener {
        void onBackClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch here, so touches never reach the views underneath.
        return true;
    }
}
