package com.pelrino.protag.managers;

import android.support.annotation.NonNull;
import android.util.Log;

public class ProtagLog {

    /**
     * Setting this to false silences every level.
     */
    public static boolean enabled = true;

    private static String getLogTag(@NonNull Object object) {
        // A Class argument is tagged by its toString(), so "class com.pelrino.protag.ui.Foo"
        // becomes "class Foo". An instance of com.pelrino.protag.ui.crowd.DialogCrowdFound becomes
        // "crowd.DialogCrowdFound". The prefix is a regex, so its dots match any character.
        String tag = (object.getClass().getName().equalsIgnoreCase("java.lang.Class") ? object.toString() : object.getClass().getName());
        // Strip the UI package prefix from the tag.
        return tag.replaceFirst("com.pelrino.protag.ui.", "");
    }

    public static void logVerbose(@NonNull Object object, String message) {
        if (enabled) {
            Log.v(getLogTag(object), message);
        }
    }

    public static void logWarning(@NonNull Object object, String message) {
        if (enabled) {
            Log.w(getLogTag(object), message);
        }
    }

    public static void logError(@NonNull Object object, String message) {
        if (enabled) {
            Log.e(getLogTag(object), message);
        }
    }

    public static void logDebug(@NonNull Object object, String message) {
        if (enabled) {
            Log.d(getLogTag(object), message);
        }
    }

    public static void logInfo(@NonNull Object object, String message) {
        if (enabled) {
            Log.i(getLogTag(object), message);
        }
    }
}
