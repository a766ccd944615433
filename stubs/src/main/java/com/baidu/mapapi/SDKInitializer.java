// Stand-in for the Baidu map SDK's SDKInitializer, which no registry serves: MapView needs it called first.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private static volatile boolean initialized;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        initialized = true;
    }

    /** Whether initialize has run in this process. */
    public static boolean isInitialized() {
        return initialized;
    }
}
