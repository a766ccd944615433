// Stand-in for Google Maps' Marker: a marker on a stand-in GoogleMap (held in its markers list until removed).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private LatLng position;
    private BitmapDescriptor icon;
    private float alpha = 1.0f;

    /** Made by the stand-in GoogleMap, which passes the list of markers it shows. */
    public Marker(List<Marker> map, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Stand-in read-back: the icon last given. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return map.contains(this);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }
}
