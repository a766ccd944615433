/*
 * Formats epoch-millisecond timestamps with a caller-supplied pattern, in UTC or the default zone,
 * through a fresh formatter per call.
 */
package com.lordaza.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
    public static final int UTC = 0;
    public static final int LOCAL = 1;

    /**
     * formatDate(3600000, "HH:mm", UTC) gives "01:00".
     */
    public static String formatDate(long date, String format, int type) {
        SimpleDateFormat formatter = createFormatter(format, type);
        return formatter.format(new Date(date));
    }

    public static SimpleDateFormat createFormatter(String format, int type) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.UK);
        // Any type other than UTC or LOCAL keeps SimpleDateFormat's own default zone; Locale.UK
        // fixes month and day names.
        switch (type) {
            case UTC:
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                break;
            case LOCAL:
                formatter.setTimeZone(TimeZone.getDefault());
                break;
        }
        return formatter;
    }
}
