package com.ys.audio.customcontrol.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converts between timestamps in milliseconds and the picker's text form, such as
 * "2024年03月05日 14:30" with the time or "2024年03月05日" without.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy年MM月dd日";
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy年MM月dd日 HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return new SimpleDateFormat(getPattern(isPreciseTime), Locale.CHINA).format(timestamp);
    }

    /**
     * Reads text in the same form back; text that does not parse gives 0.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            return new SimpleDateFormat(getPattern(isPreciseTime), Locale.CHINA).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String getPattern(boolean isPreciseTime) {
        return isPreciseTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN;
    }
}
