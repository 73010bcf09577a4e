/*
 * Formats microsecond and millisecond timestamps as display strings: a calendar date, whole
 * seconds, and clock-style durations with or without milliseconds. getVideoDuration(String) parses
 * its text and hands it to getVideoDuration(long), which truncates to milliseconds.
 * getVideoDurationSec rounds to the nearest second instead. The two duration formatters pick their
 * pattern the same way, by how large the duration is.
 */
package com.android.audioedit.musicedit.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeFormatUtils {

    /**
     * One pattern instance is shared by every formatDate call.
     */
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDate(Date date) {
        return format.format(date);
    }

    public static int getSecond(long timeUs) {
        // Integer division truncates: 1,999,999 us gives 1.
        return (int) (timeUs / 1000 / 1000);
    }

    /**
     * @param duration us
     */
    public static String getVideoDuration(String duration) {
        // Null or empty text yields an empty string rather than an exception.
        if (TextUtils.isEmpty(duration)) {
            return "";
        }
        try {
            // Text that is not a plain long, such as "1.5", fails to parse; the trace is printed
            // and an empty string is returned.
            return getVideoDuration(Long.parseLong(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 四舍五入秒
     * @param usTime us
     * @return dateFormat 00:05
     */
    public static String getVideoDurationSec(long usTime) {

        // The first division is integer, so sub-millisecond digits drop before rounding; 4,500,000
        // us gives 4500 ms, then 4.5 s, which rounds to 5, so mSec is 5000 and the result is
        // "00:05".
        long mSec = Math.round(usTime / 1000 / 1000.0F) * 1000;

        int s = (int) (mSec / 1000);
        int min = s / 60;
        int hour = min / 60;
        int viewMin = min % 60;
        int viewSec = s % 60;
        // Under a minute prints "00:ss", under an hour "mm:ss", under ten hours "h:mm:ss" with no
        // hour padding, otherwise "hh:mm:ss"; 3,725,000,000 us gives "1:02:05".
        if (mSec < 60 * 1000) {
            return String.format(Locale.ENGLISH, "00:%02d", viewSec);
        } else if (mSec >= 60 * 1000 && mSec < 60 * 10 * 1000) {
            return String.format(Locale.ENGLISH, "%02d:%02d", viewMin, viewSec);
        } else if (mSec >= 60 * 10 * 1000 && mSec < 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%02d:%02d", viewMin, viewSec);
        } else if (mSec >= 60 * 60 * 1000 && mSec < 10 * 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hour, viewMin, viewSec);
        } else if (mSec >= 10 * 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, viewMin, viewSec);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, viewMin, viewSec);
    }

    /**
     * @param timeUs us
     * @return dateFormat 00:04.500
     */
    public static String getVideoDuration(long timeUs) {

        // Milliseconds are truncated, not rounded, so 4,500,999 us gives "00:04.500".
        long totalMs = timeUs / 1000;
        int ms = (int) (totalMs % 1000);  // 0~999 毫秒
        int s = (int) (totalMs / 1000); // 秒
        int min = s / 60;
        int hour = min / 60;
        int viewMin = min % 60;
        int viewSec = s % 60;
        // Same pattern choice as getVideoDurationSec with a three-digit millisecond suffix;
        // 65,123,000 us gives 65123 ms, so the result is "01:05.123".
        if (totalMs < 60 * 1000) {
            return String.format(Locale.ENGLISH, "00:%02d.%03d", viewSec, ms);
        } else if (totalMs >= 60 * 1000 && totalMs < 60 * 10 * 1000) {
            return String.format(Locale.ENGLISH, "%02d:%02d.%03d", viewMin, viewSec, ms);
        } else if (totalMs >= 60 * 10 * 1000 && totalMs < 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%02d:%02d.%03d", viewMin, viewSec, ms);
        } else if (totalMs >= 60 * 60 * 1000 && totalMs < 10 * 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d.%03d", hour, viewMin, viewSec, ms);
        } else if (totalMs >= 10 * 60 * 60 * 1000) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hour, viewMin, viewSec, ms);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hour, viewMin, viewSec, ms);
    }

    public static long getSecondUs(int timeSecond) {
        // The long literals keep the product from overflowing int; 3000 s is 3,000,000,000 us,
        // which is beyond the int range.
        return timeSecond * 1000L * 1000L;
    }
}
