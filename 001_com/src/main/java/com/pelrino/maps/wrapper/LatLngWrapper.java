/*
 * An immutable latitude/longitude pair, and the common coordinate type through which the other
 * wrappers translate between AMap and Google LatLng.
 */
package com.pelrino.maps.wrapper;

import android.support.annotation.NonNull;

import com.amap.api.maps2d.model.LatLng;

public class LatLngWrapper {
    public final double longitude;
    public final double latitude;

    /**
     * Argument order is latitude then longitude, matching both SDK LatLng constructors used in the
     * converters. Swapping them would silently transpose points.
     */
    public LatLngWrapper(double lat, double lon) {
        this.longitude = lon;
        this.latitude = lat;
    }

    public LatLngWrapper(@NonNull LatLng latLng) {
        this.longitude = latLng.longitude;
        this.latitude = latLng.latitude;
    }

    public LatLngWrapper(@NonNull com.google.android.gms.maps.model.LatLng latLng) {
        this.longitude = latLng.longitude;
        this.latitude = latLng.latitude;
    }

    /**
     * Each call builds a new SDK object from the stored doubles, so later changes to it do not
     * affect this wrapper.
     */
    @NonNull
    public LatLng convertToAmapLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }

    @NonNull
    public com.google.android.gms.maps.model.LatLng convertToGoogleLatLng() {
        return new com.google.android.gms.maps.model.LatLng(this.latitude, this.longitude);
    }

    @NonNull
    @Override
    public String toString() {
        return "LatLngWrapper { lat:" + this.latitude + " long:" + this.longitude + "}";
    }
}
