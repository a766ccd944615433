package com.lordaza.utils;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.lordaza.utils.config.AppConfig;

public class Logger2
{
    /**
     * Logs a debug statement.
     *
     * @param tag not null
     * @param msg not null
     */
    public static void debug(String tag, String msg)
    {
        // Debug and verbose output on this model goes through info instead.
        if (Build.MODEL.equals("G3121")) info(tag, msg);
        else if (AppConfig.isDebug || AppConfig.logLevel != 0) Log.d(tag, msg);
    }


    /**
     * Logs a verbose statement.
     *
     * @param tag not null
     * @param msg not null
     */
    public static void verbose(String tag, String msg)
    {
        if (Build.MODEL.equals("G3121")) info(tag, msg);
        else if (AppConfig.isDebug || AppConfig.logLevel != 0) Log.v(tag, msg);
    }


    /**
     * Logs an informational statement.
     *
     * @param tag not null
     * @param msg not null
     */
    public static void info(String tag, String msg)
    {
        if (AppConfig.isDebug || AppConfig.logLevel != 0) Log.i(tag, msg);
    }


    /**
     * Logs a warning statement.
     *
     * @param tag not null
     * @param msg not null
     */
    public static void warn(String tag, String msg)
    {
        if (AppConfig.isDebug || AppConfig.logLevel != 0) Log.w(tag, msg);
    }


    /**
     * Logs an error statement.
     *
     * @param tag           not null
     * @param errorMessage  the error message
     * @param isConsequence if true, the error is also sent to crash reporting
     */
    public static void logError(String tag, String errorMessage, boolean isConsequence)
    {
        report(tag, errorMessage, null, isConsequence);
    }


    /**
     * Logs an exception.
     *
     * @param tag not null
     * @param t   the throwable
     */
    public static void logException(String tag, Throwable t, boolean isConsequence)
    {
        // A placeholder keeps the message passed to Log.e and FirebaseCrash.log non-null.
        String errorMessage = t.getMessage() != null ? t.getMessage() : "Null Message";
        report(tag, errorMessage, t, isConsequence);
    }


    /**
     * Logs an error message and sends it to Firebase.
     *
     * @param tag           not null
     * @param errorMessage  not null
     * @param t             throwable
     * @param isConsequence if true, the error is also sent to crash reporting
     */
    private static void report(String tag, @NonNull String errorMessage, @Nullable Throwable t, boolean isConsequence)
    {
        if (AppConfig.isDebug || AppConfig.logLevel != 0) Log.e(tag, errorMessage, t);
        // Sent to crash reporting only if it is not disabled, b() returns true, and the caller
        // passes isConsequence. A throwable is reported; otherwise only the message is logged.
        if (!AppConfig.crashReportingDisabled && FirebaseCrash.isCrashCollectionEnabled() && isConsequence)
        {
            if (t != null) FirebaseCrash.report(t);
            else FirebaseCrash.log(errorMessage);
        }
    }
}
