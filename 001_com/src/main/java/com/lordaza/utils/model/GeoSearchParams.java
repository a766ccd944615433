/*
 * Carries the inputs of a location search: a point, a result cap, a radius in meters, category ids
 * and two uuids. Coordinates arrive as strings and are parsed once in the constructor, while the
 * rest are stored as given.
 */
package com.lordaza.utils.model;

@SuppressWarnings("unused")
public class GeoSearchParams {
    double lat;
    double lng;
    int maxResults;
    int radiusMeters;
    int[] poiCategories;
    String offerUuid;
    String serviceUuid;

    /**
     * Argument order puts poiCategories before radiusMeters, unlike the fields. The array is kept
     * by reference, and offerUuid and serviceUuid have no accessors.
     */
    public GeoSearchParams(String lat, String lng, int maxResults, int[] poiCategories,
                           int radiusMeters, String offerUuid, String serviceUuid) {
        // Double.parseDouble turns "40.4" into 40.4, throws NumberFormatException on text like
        // "abc" and NullPointerException on null.
        this.lat = Double.parseDouble(lat);
        this.lng = Double.parseDouble(lng);
        this.maxResults = maxResults;
        this.poiCategories = poiCategories;
        this.radiusMeters = radiusMeters;
        this.offerUuid = offerUuid;
        this.serviceUuid = serviceUuid;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public int getRadiusMeters() {
        return radiusMeters;
    }

    public void setRadiusMeters(int radiusMeters) {
        this.radiusMeters = radiusMeters;
    }

    public int[] getPoiCategories() {
        return poiCategories;
    }

    public void setPoiCategories(int[] poiCategories) {
        this.poiCategories = poiCategories;
    }

}
