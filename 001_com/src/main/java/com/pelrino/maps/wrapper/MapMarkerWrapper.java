/*
 * Wraps a live marker placed on either a Google map or an AMap map. Each operation is routed to
 * whichever marker field is non-null. Positions cross the boundary as LatLngWrapper and icons as
 * Bitmap, and both are converted to the SDK's own types on every call. equals and hashCode
 * delegate to the wrapped marker, so two wrappers around the same marker compare equal.
 */
package com.pelrino.maps.wrapper;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.pelrino.maps.Logger;

public class MapMarkerWrapper {

    /**
     * Exactly one of these is non-null, depending on the constructor used. The fallback branches
     * below log rather than throw.
     */
    @Nullable
    private final com.google.android.gms.maps.model.Marker gMarker;
    @Nullable
    private final Marker aMarker;

    public MapMarkerWrapper(@NonNull com.google.android.gms.maps.model.Marker gMarker) {
        this.gMarker = gMarker;
        this.aMarker = null;
    }

    public MapMarkerWrapper(@NonNull Marker marker) {
        this.aMarker = marker;
        this.gMarker = null;
    }

    @Nullable
    public com.google.android.gms.maps.model.Marker getGoogleMarker() {
        return this.gMarker;
    }

    @Nullable
    public Marker getAMapMarker() {
        return this.aMarker;
    }

    public void remove() {
        if (this.gMarker != null) {
            this.gMarker.remove();
        } else if (this.aMarker != null) {
            this.aMarker.remove();
        } else {
            Logger.e(this, "setIcon, this should not happen");
        }
    }

    /**
     * Returns a new LatLngWrapper copied from the marker's current position. If that position is
     * null, it logs and returns null.
     */
    @Nullable
    public LatLngWrapper getPosition() {
        LatLngWrapper result = null;
        if (this.gMarker != null && this.gMarker.getPosition() != null) {
            result = new LatLngWrapper(this.gMarker.getPosition());
        } else if (this.aMarker != null && this.aMarker.getPosition() != null) {
            result = new LatLngWrapper(this.aMarker.getPosition());
        } else {
            Logger.e(this, "getPosition bug, this should not happen");
        }
        return result;
    }

    /**
     * Does nothing when neither marker is set, and unlike the other methods it writes no log.
     */
    public void setPosition(@NonNull LatLngWrapper latLng) {
        if (this.gMarker != null) {
            this.gMarker.setPosition(latLng.convertToGoogleLatLng());
        } else if (this.aMarker != null) {
            this.aMarker.setPosition(latLng.convertToAmapLatLng());
        }
    }

    /**
     * A null bitmap is still passed through each SDK's fromBitmap rather than clearing the icon
     * directly, so the result depends on that SDK.
     */
    public void setIcon(@Nullable Bitmap bitmap) {
        if (bitmap != null) {
            if (this.gMarker != null) {
                this.gMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
            } else if (this.aMarker != null) {
                this.aMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            } else {
                Logger.e(this, "setIcon, this should not happen");
            }
        } else {
            if (this.gMarker != null) {
                this.gMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap((Bitmap) null));
            } else if (this.aMarker != null) {
                this.aMarker.setIcon(BitmapDescriptorFactory.fromBitmap(null));
            } else {
                Logger.e(this, "setIcon, this should not happen");
            }
        }
    }

    /**
     * True when the other object is a MapMarkerWrapper whose marker from the same SDK equals this
     * one's. Wrappers of different SDKs never match, because the other's getter for this SDK
     * returns null.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other != null) {
            if (!(other instanceof MapMarkerWrapper)) {
                result = false;
            } else if ((this.gMarker != null && this.gMarker.equals(((MapMarkerWrapper) other).getGoogleMarker())) ||
                    (this.aMarker != null && this.aMarker.equals(((MapMarkerWrapper) other).getAMapMarker()))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses the wrapped marker's hash so it agrees with equals. It falls back to the identity hash
     * only if neither marker is set.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        if (this.gMarker != null) {
            result = this.gMarker.hashCode();
        } else if (this.aMarker != null) {
            result = this.aMarker.hashCode();
        } else {
            Logger.e(this, "setIcon, this should not happen");
        }
        return result;
    }

    /**
     * Reports false when no marker is set.
     */
    public boolean isVisible() {
        boolean result = false;
        if (this.gMarker != null) {
            result = this.gMarker.isVisible();
        } else if (this.aMarker != null) {
            result = this.aMarker.isVisible();
        } else {
            Logger.e(this, "setIcon, this should not happen");
        }
        return result;
    }

}
