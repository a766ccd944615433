// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf): traces are
// timed in memory and kept so they can be read back; nothing is sent anywhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

public final class FirebasePerformance {

    private static FirebasePerformance instance;

    /** Every trace made with newTrace, oldest first. */
    public static final List<Trace> traces = new ArrayList<>();

    private FirebasePerformance() {
    }

    public static synchronized FirebasePerformance getInstance() {
        if (instance == null) {
            instance = new FirebasePerformance();
        }
        return instance;
    }

    public Trace newTrace(String traceName) {
        Trace trace = new Trace(traceName);
        synchronized (traces) {
            traces.add(trace);
        }
        return trace;
    }
}
