// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre and zoom, worked out against the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    /** The zoom to take, or NaN to keep the map's. */
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
