package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date formatting.
 */
public class TimeUtil {

    /** The date as "yyyy-MM-dd"; month is 0-based, as a date picker gives it. */
    public static String getFormatDatetime(int year, int month, int day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(new GregorianCalendar(year, month, day).getTime());
    }
}
