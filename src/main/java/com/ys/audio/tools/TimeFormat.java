package com.ys.audio.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings for the lists. Group titles are "yyyy-MM-dd" (by day) or
 * "yyyy-MM-dd HH:00" (by hour); the adapters cut the first five characters ("yyyy-") for dates of
 * the current year and read the part after the first space as the hour, and getStringToDate turns
 * either title back into milliseconds. Strings that do not parse (such as the "0" start marker
 * the grouping loops use) give 0.
 */
public class TimeFormat {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static long parse(String pattern, String text) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
    }

    public static String getDateToString(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getDayString(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String getDayStringWitoutYear(long time) {
        return format("MM-dd", time);
    }

    public static String getDayAndHourString(long time) {
        return format("yyyy-MM-dd HH:00", time);
    }

    public static String getDayAndHourStringWitoutYear(long time) {
        return format("MM-dd HH:00", time);
    }

    public static String getTimeToString(long time) {
        return format("HH:mm:ss", time);
    }

    public static String getTimeString(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** Parses a day title or a day-and-hour title. */
    public static long getStringToDate(String time) {
        try {
            return parse("yyyy-MM-dd HH", time);
        } catch (ParseException e) {
            try {
                return parse("yyyy-MM-dd", time);
            } catch (ParseException e1) {
                return 0;
            }
        }
    }

    /** Parses the server's "yyyy-MM-dd HH:mm:ss". */
    public static long getServerSrringToDate(String time) {
        try {
            return parse("yyyy-MM-dd HH:mm:ss", time);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Parses the date picker's text, e.g. "2024年3月5日 14点". */
    public static long getNameToDate(String time) {
        try {
            return parse("yyyy年M月d日 H点", time);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Time encoded in a WeChat voice file name: "msg_" is removed and characters 2 to 11 are read
     * as HHmmMMddyy (as LocalDatabase.getWechatNameToDate does). The current time is returned when
     * they do not parse.
     */
    public static long getWechatNameToDate(String name) {
        String timeStamp = name.replace("msg_", "").substring(2, 12);
        try {
            return parse("HHmmMMddyy", timeStamp);
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** Milliseconds of today's local midnight. */
    public static long getTodayZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isThisYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == year;
    }
}
