package com.ys.audio.customcontrol;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Voice bubble of the audio lists: the style-three row of a voice icon and a length label such as
 * 5", whose width grows with the length, and start/stop for the playing animation. The adapters
 * play the file themselves; setPlayPath only records which file the bubble stands for.
 */
public class VoiceButton extends VoiceButtonStyleThree {

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
