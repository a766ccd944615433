/*
 * Holds a camera position from either the AMap 2D SDK or Google Maps, so code can pass it around
 * without knowing which map is active.
 */
package com.pelrino.maps.wrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps2d.model.CameraPosition;

public class CameraPositionWrapper {

    /**
     * Exactly one of these fields is non-null, because each constructor sets its own type and
     * nulls the other. Callers find the backing SDK by testing the getters for null.
     */
    private final CameraPosition aCameraPosition;
    private final com.google.android.gms.maps.model.CameraPosition gCameraPosition;

    public CameraPositionWrapper(@NonNull CameraPosition cameraPosition) {
        this.aCameraPosition = cameraPosition;
        this.gCameraPosition = null;
    }

    public CameraPositionWrapper(@NonNull com.google.android.gms.maps.model.CameraPosition cameraPosition) {
        this.gCameraPosition = cameraPosition;
        this.aCameraPosition = null;
    }

    @Nullable
    public CameraPosition getAMapCameraPosition() {
        return aCameraPosition;
    }

    @Nullable
    public com.google.android.gms.maps.model.CameraPosition getGoogleCameraPosition() {
        return gCameraPosition;
    }

}
