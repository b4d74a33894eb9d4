package com.evvodor.inland.gamesdk.http;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats for header values. Each call builds a new SimpleDateFormat, since one is not
 * thread-safe.
 */
public class DateFormats {
    public static SimpleDateFormat getDateFormat() {
        return getHttpFormat();
    }

    public static SimpleDateFormat getHttpFormat() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
