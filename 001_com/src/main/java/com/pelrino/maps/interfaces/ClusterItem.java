package com.pelrino.maps.interfaces;

import com.pelrino.maps.wrapper.LatLngWrapper;

/**
 * One thing on the map. getMarkerStyle: 1 offline, 2 online, 3 lost (IconGenerator's styles).
 */
public interface ClusterItem {
    LatLngWrapper getPosition();

    /**
     * A cluster of this item alone.
     */
    Cluster getFakeCluster();

    int getMarkerStyle();
}
