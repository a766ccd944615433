// Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash): reports and log lines
// are kept in memory so they can be read back; nothing is sent anywhere.
package com.google.firebase.crash;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseCrash {

    /** Throwables passed to report, oldest first. */
    public static final List<Throwable> reports = new ArrayList<>();
    /** Messages passed to log, oldest first. */
    public static final List<String> logs = new ArrayList<>();

    /** Whether reports and logs are collected (read by isCrashCollectionEnabled). */
    public static volatile boolean collectionEnabled = true;

    private FirebaseCrash() {
    }

    public static boolean isCrashCollectionEnabled() {
        return collectionEnabled;
    }

    public static void report(Throwable throwable) {
        if (collectionEnabled && throwable != null) {
            synchronized (reports) {
                reports.add(throwable);
            }
        }
    }

    public static void log(String message) {
        if (collectionEnabled) {
            synchronized (logs) {
                logs.add(message);
            }
        }
    }
}
