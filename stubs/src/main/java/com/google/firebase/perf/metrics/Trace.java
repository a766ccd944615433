// Stand-in for Firebase Performance's Trace: records when it was started and stopped.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

public class Trace {

    public final String name;
    /** elapsedRealtime at start and at stop; -1 until that happens. */
    public long startMillis = -1;
    public long stopMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startMillis < 0) {
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    /** Stops a started trace once; stopping one that never started does nothing. */
    public void stop() {
        if (startMillis >= 0 && stopMillis < 0) {
            stopMillis = SystemClock.elapsedRealtime();
        }
    }
}
