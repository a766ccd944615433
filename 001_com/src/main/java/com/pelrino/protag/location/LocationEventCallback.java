package com.pelrino.protag.location;

import android.location.Location;
import android.support.annotation.Nullable;

/**
 * Receives one location fix, or null when none could be had.
 */
public interface LocationEventCallback {
    void onLocationUpdate(@Nullable Location location);
}
