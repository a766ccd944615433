// Stand-in for Google Maps' Projection: converts between screen pixels and LatLng with the Web
// Mercator projection (a 256 px world at zoom 0) for the map's camera and size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double scale;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.scale = 256.0 * Math.pow(2.0, camera.zoom);
        this.centerX = worldX(camera.target.longitude) * scale;
        this.centerY = worldY(camera.target.latitude) * scale;
        this.width = width;
        this.height = height;
    }

    /** Fraction of the world's width east of the 180th meridian, 0..1. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Fraction of the world's height south of its top edge, 0..1. */
    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double latitude = 90.0 - 360.0 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude) * scale - centerX;
        // take the shorter way round the world
        if (x > scale / 2) {
            x -= scale;
        } else if (x < -scale / 2) {
            x += scale;
        }
        double y = worldY(location.latitude) * scale - centerY;
        return new Point((int) Math.round(x + width / 2.0), (int) Math.round(y + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - width / 2.0 + centerX) / scale;
        double y = (point.y - height / 2.0 + centerY) / scale;
        return fromWorld(x, Math.max(0.0, Math.min(1.0, y)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
