/*
 * Holds a list of TripModel objects by reference; unlike the other models, it is not Serializable.
 */
package com.lordaza.tripplanner.model;

import java.util.ArrayList;

public class TripListModel {
    private ArrayList<TripModel> trips;

    public ArrayList<TripModel> getTrips() {
        return trips;
    }

    public void setTrips(ArrayList<TripModel> trips) {
        this.trips = trips;
    }
}
