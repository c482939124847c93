package com.ys.audio.view;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.ys.audio.R;
import com.ys.audio.customcontrol.CustomDialogV2;

/**
 * Dialog with three sliders, 0 to 100, for the speech volume, speed and pitch. The caller puts
 * the starting values in the Builder's public fields before create, and reads them back from the
 * same fields in its button listener; each slider move writes its field at once.
 */
public class TtsParmSetting extends CustomDialogV2 {

    public TtsParmSetting(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogV2.Builder {
        public int voice_strength;
        public int voice_spped;
        public int voice_tone;

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.dialog_tts_parm_setting;
        }

        /**
         * The message text is not shown; the sliders take its place.
         */
        @Override
        protected void bindMessage(View layout) {
            SeekBar strength = layout.findViewById(R.id.seekbar_strength);
            SeekBar speed = layout.findViewById(R.id.seekbar_speed);
            SeekBar tone = layout.findViewById(R.id.seekbar_tone);
            strength.setProgress(voice_strength);
            speed.setProgress(voice_spped);
            tone.setProgress(voice_tone);
            SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (seekBar.getId() == R.id.seekbar_strength) {
                        voice_strength = progress;
                    } else if (seekBar.getId() == R.id.seekbar_speed) {
                        voice_spped = progress;
                    } else {
                        voice_tone = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            };
            strength.setOnSeekBarChangeListener(listener);
            speed.setOnSeekBarChangeListener(listener);
            tone.setOnSeekBarChangeListener(listener);
        }
    }
}
