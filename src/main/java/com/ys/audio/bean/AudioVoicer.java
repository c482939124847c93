package com.ys.audio.bean;

/**
 * One text-to-speech voice: Name shown, enName the engine's voice name, sex, and whether chosen.
 */
public class AudioVoicer {
    public String Name;
    public String enName;
    public int sex;
    public boolean select;
}
