// Stand-in for Google Analytics v4's Logger: only the log level is kept.
package com.google.android.gms.analytics;

public final class Logger {

    private int logLevel = 2; // warnings and errors, the default

    Logger() {
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
