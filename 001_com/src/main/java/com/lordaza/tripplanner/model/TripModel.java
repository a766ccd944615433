package com.lordaza.tripplanner.model;

import java.util.ArrayList;

/**
 * One trip as the trip planner server sends it and as it is cached with Gson. Start and end are
 * epoch milliseconds; drawableName names one of the trip images.
 */
public class TripModel {
    private long id;
    private String name;
    private long startDate;
    private long endDate;
    private String drawableName;
    private String destinationCountry;
    private String owner;
    private ArrayList<TripElementModel> tripElements = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public String getDestinationCountry() {
        return destinationCountry;
    }

    public void setDestinationCountry(String destinationCountry) {
        this.destinationCountry = destinationCountry;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * A trip from the server without elements gets an empty list, so callers can iterate it.
     */
    public ArrayList<TripElementModel> getTripElements() {
        if (tripElements == null) tripElements = new ArrayList<>();
        return tripElements;
    }

    public void setTripElements(ArrayList<TripElementModel> tripElements) {
        this.tripElements = tripElements;
    }
}
