/*
 * Formats epoch milliseconds as local date-and-time text down to seconds.
 */
package com.b.a.d;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，用于日志和统计
 */
public class TimeFormat {

    public static String format(long time) {
        // Uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String now() {
        return format(System.currentTimeMillis());
    }
}
