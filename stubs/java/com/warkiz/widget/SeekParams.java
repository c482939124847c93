/* Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): the state passed to onSeeking. */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, float progressFloat, boolean fromUser) {
        this.seekBar = seekBar;
        this.progressFloat = progressFloat;
        this.fromUser = fromUser;
    }
}
