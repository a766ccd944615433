package com.pelrino.maps.interfaces;

import com.pelrino.maps.wrapper.LatLngWrapper;

import java.util.Collection;

/**
 * Items shown together as one marker.
 */
public interface Cluster {
    LatLngWrapper getPosition();

    Collection getItems();

    int getSize();
}
