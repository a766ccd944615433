/*
 * Turns a server timestamp of the form yyyy-MM-dd'T'HH:mm:ss into the device's date-only format,
 * and returns null for null or unparsable input.
 */
package com.lordaza.accounttracker.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.lordaza.utils.Logger2;

import java.text.SimpleDateFormat;

/**
 * Provides a way to format date as locale aware string
 */

public class DateFormatter {

    //Format date to user-locale-based representation
    public String formatIsoDate(Context context, String isoDateString) {
        if (isoDateString == null) return null;
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The platform formatter's localized pattern is copied into a new SimpleDateFormat that
        // uses the default locale.
        SimpleDateFormat fmt = (SimpleDateFormat) DateFormat.getDateFormat(context);
        final String locPattern = fmt.toLocalizedPattern();
        fmt = new SimpleDateFormat(locPattern);
        try {
            // Parse failures are logged and yield null instead of throwing.
            return fmt.format(server.parse(isoDateString));
        } catch (Exception ex) {
            Logger2.logException(DateFormatter.class.getName(), ex, true);
        }
        return null;
    }
}
