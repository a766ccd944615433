/*
 * Wraps a rectangular bounds from Google Maps or AMap and exposes its corners as LatLngWrapper
 * values. A point-in-bounds query converts the point to the matching SDK's LatLng and delegates to
 * that SDK's own contains.
 */
package com.pelrino.maps.wrapper;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLngBounds;
import com.pelrino.maps.Logger;

public class LatLngBoundsWrapper {

    private final LatLngBounds gBounds;
    private final com.amap.api.maps2d.model.LatLngBounds aBounds;

    /**
     * Corner copies are made once at construction. Both are null if the wrapped bounds lacked
     * either corner, so readers must check them before use.
     */
    public final LatLngWrapper southwest;
    public final LatLngWrapper northeast;

    public LatLngBoundsWrapper(@NonNull LatLngBounds latLngBounds) {
        this.gBounds = latLngBounds;
        this.aBounds = null;
        // Reading the corners here throws at once if a null bounds is passed, despite the
        // annotation.
        if (this.gBounds.southwest != null && this.gBounds.northeast != null) {
            this.southwest = new LatLngWrapper(this.gBounds.southwest);
            this.northeast = new LatLngWrapper(this.gBounds.northeast);
        } else {
            Logger.e(this, "initialized with google bounds as null");
            this.southwest = null;
            this.northeast = null;
        }
    }

    public LatLngBoundsWrapper(@NonNull com.amap.api.maps2d.model.LatLngBounds latLngBounds) {
        this.gBounds = null;
        this.aBounds = latLngBounds;
        if (this.aBounds.southwest != null && this.aBounds.northeast != null) {
            this.southwest = new LatLngWrapper(this.aBounds.southwest);
            this.northeast = new LatLngWrapper(this.aBounds.northeast);
        } else {
            Logger.e(this, "initialized with amap bounds as null");
            this.southwest = null;
            this.northeast = null;
        }
    }

    /**
     * Routes to whichever SDK bounds was wrapped. False comes back only on the logged fallback
     * branch, where neither bounds is set.
     */
    public boolean contains(@NonNull LatLngWrapper latLng) {
        boolean result = false;
        if (this.gBounds != null) {
            result = this.gBounds.contains(latLng.convertToGoogleLatLng());
        } else if (aBounds != null) {
            result = this.aBounds.contains(latLng.convertToAmapLatLng());
        } else {
            Logger.e(this, "contains, this should not occur");
        }
        return result;
    }

}
