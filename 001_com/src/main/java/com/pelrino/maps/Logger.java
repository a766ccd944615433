package com.pelrino.maps;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Log of the maps library; silent unless bol_logging is set.
 */
public class Logger {
    public static boolean bol_logging = false;

    private static String tag(@NonNull Object object) {
        return object instanceof Class ? ((Class) object).getSimpleName() : object.getClass().getSimpleName();
    }

    public static void e(@NonNull Object object, String message) {
        if (bol_logging) {
            Log.e(tag(object), message);
        }
    }

    public static void v(@NonNull Object object, String message) {
        if (bol_logging) {
            Log.v(tag(object), message);
        }
    }
}
