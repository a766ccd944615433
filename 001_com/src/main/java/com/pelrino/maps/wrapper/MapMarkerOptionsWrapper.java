/*
 * Builds marker options for Google Maps and AMap at once. Every setter writes the same value into
 * both a Google and an AMap MarkerOptions, and the caller later takes the getter that matches the
 * active map. Unlike the other wrappers, both underlying objects are always created.
 */
package com.pelrino.maps.wrapper;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;

public class MapMarkerOptionsWrapper {

    @NonNull
    private final com.google.android.gms.maps.model.MarkerOptions googleMarkerOptions;
    @NonNull
    private final MarkerOptions amapMarkerOptions;

    public MapMarkerOptionsWrapper() {
        this.googleMarkerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        this.amapMarkerOptions = new MarkerOptions();
    }

    @NonNull
    public com.google.android.gms.maps.model.MarkerOptions getGoogleMarkerOptions() {
        return this.googleMarkerOptions;
    }

    @NonNull
    public MarkerOptions getAMapMarkerOptions() {
        return this.amapMarkerOptions;
    }

    /**
     * Each SDK's bitmap conversion is tried separately, so an exception in one still lets the
     * other's icon be set. Any exception is swallowed, and that SDK keeps its earlier icon. A null
     * bitmap clears both icons.
     */
    public void icon(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            try {
                this.googleMarkerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
            } catch (Exception e) {

            }
            try {
                this.amapMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            } catch (Exception e) {

            }

        } else {
            this.googleMarkerOptions.icon((BitmapDescriptor) null);
            this.amapMarkerOptions.icon(null);
        }
    }

    /**
     * Anchor fractions pass unchanged to both options. Unlike position, this returns nothing, so
     * it cannot be chained.
     */
    public void anchor(float w, float h) {
        this.googleMarkerOptions.anchor(w, h);
        this.amapMarkerOptions.anchor(w, h);
    }

    public MapMarkerOptionsWrapper position(@NonNull final LatLngWrapper startPos) {
        this.googleMarkerOptions.position(startPos.convertToGoogleLatLng());
        this.amapMarkerOptions.position(startPos.convertToAmapLatLng());
        return this;
    }
}
