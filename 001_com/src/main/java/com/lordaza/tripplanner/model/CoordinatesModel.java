/*
 * Serializable latitude and longitude pair stored as floats; the class offers getters but no
 * setters.
 */
package com.lordaza.tripplanner.model;

import java.io.Serializable;

public class CoordinatesModel implements Serializable {
    private float lat;
    private float lng;

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }
}
