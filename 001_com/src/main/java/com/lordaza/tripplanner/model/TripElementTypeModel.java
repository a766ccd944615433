package com.lordaza.tripplanner.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The type of a trip element. Stored names are "Flight", "Hotel", "CarRental" and
 * "PublicTransport"; getTypes gives the names offered to the user, which
 * TPMainActivity.addElement turns into the stored ones.
 */
public class TripElementTypeModel implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static List<String> getTypes() {
        return Arrays.asList("Flight", "Hotel", "Car Rental", "Public Transport");
    }
}
