package com.ys.audio.tools;

import java.util.Locale;

public class TimeUtils {

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String secondToTime(int second) {
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, sec);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, sec);
    }
}
