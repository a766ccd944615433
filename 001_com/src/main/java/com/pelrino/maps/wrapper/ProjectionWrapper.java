/*
 * Holds either an AMap or a Google map projection and answers visible-bounds and point-to-screen
 * queries through whichever is present, returning wrapper types; MapWrapper.getProjection creates
 * one per call.
 */
package com.pelrino.maps.wrapper;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps2d.Projection;
import com.pelrino.maps.Logger;

/**
 * Helper wrapper class to wrap both Google and AMAP projection objects under one simple interface
 */

public class ProjectionWrapper {

    /**
     * Set by one constructor and nulled by the other, so at most one projection is non-null.
     */
    private final Projection aProjection;


    public ProjectionWrapper(@NonNull Projection aProjection) {
        this.aProjection = aProjection;
        gProjection = null;
    }

    private final com.google.android.gms.maps.Projection gProjection;


    public ProjectionWrapper(@NonNull com.google.android.gms.maps.Projection gProjection) {
        this.gProjection = gProjection;
        aProjection = null;
    }


    /**
     * If a Google projection reports no visible region, the AMap test also fails because that
     * field is null, so the method logs and returns null.
     */
    @Nullable
    public LatLngBoundsWrapper getVisibleRegionLatLngBounds() {
        LatLngBoundsWrapper bounds = null;
        if (gProjection!=null && gProjection.getVisibleRegion() != null) {
            bounds = new LatLngBoundsWrapper(gProjection.getVisibleRegion().latLngBounds);
        } else if (aProjection != null && aProjection.getVisibleRegion() != null) {
            bounds = new LatLngBoundsWrapper(aProjection.getVisibleRegion().latLngBounds);
        } else {
            Logger.e(this, "getVisibleRegionLatLngBounds, this should not happen");
        }
        return bounds;
    }


    /**
     * The coordinate is converted to the held provider's LatLng type before projecting; returns
     * null with a log when neither projection is set.
     */
    @Nullable
    public Point toScreenLocation(@NonNull LatLngWrapper wrapper) {
        Point r = null;
        if (gProjection!=null) {
            r = gProjection.toScreenLocation(wrapper.convertToGoogleLatLng());
        } else if (aProjection!=null) {
            r = aProjection.toScreenLocation(wrapper.convertToAmapLatLng());
        } else {
            Logger.e(this, "toScreenLocation, this should not happen");
        }
        return r;
    }


}
