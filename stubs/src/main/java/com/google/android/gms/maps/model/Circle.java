// Stand-in for Google Maps' Circle: a circle on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {

    private LatLng center;
    private final double radius;
    private final float strokeWidth;
    private final int strokeColor;

    /** Made by the stand-in GoogleMap. */
    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeWidth = options.getStrokeWidth();
        this.strokeColor = options.getStrokeColor();
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
