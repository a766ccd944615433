// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(position.target != null ? position.target : current.target, clamp(position.zoom));
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, clamp(zoom));
            }
        };
    }

    /** Centres the bounds and zooms in as far as they still fit in width x height less padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                if (east < west) {
                    east += 1.0;
                }
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                double spanX = (east - west) * 256.0;
                double spanY = (south - north) * 256.0;
                double fitX = spanX > 0 ? (width - 2.0 * padding) / spanX : Double.MAX_VALUE;
                double fitY = spanY > 0 ? (height - 2.0 * padding) / spanY : Double.MAX_VALUE;
                double fit = Math.min(fitX, fitY);
                float zoom = fit <= 0 ? MIN_ZOOM : fit == Double.MAX_VALUE ? MAX_ZOOM
                        : (float) (Math.log(fit) / Math.log(2.0));
                double centerX = (west + east) / 2.0;
                return new CameraPosition(Projection.fromWorld(centerX > 1.0 ? centerX - 1.0 : centerX, (north + south) / 2.0),
                        clamp(zoom));
            }
        };
    }

    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
