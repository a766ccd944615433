/*
 * Serializable record for one element of a trip, carrying identity, entity details, cargo figures,
 * cost, notes, links, travellers and a type. Location, time and confirmation data come in groups
 * suffixed Base, Initial and Final, which match the three int constants; identifiers exist for
 * Initial and Final only. Accessors just store and return values, with no validation or copying,
 * so callers share every object and list they pass in. Unset references stay null and unset
 * numbers stay 0.
 */
package com.lordaza.tripplanner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TripElementModel implements Serializable {
    /**
     * The values 0, 1 and 2 label the Base, Initial and Final field groups; nothing in this class
     * reads them.
     */
    public static final int BASE = 0;
    public static final int INITIAL = 1;
    public static final int FINAL = 2;

    private String identifierEntity;
    /**
     * cargoLimit and cargoWeight are longs with no stated unit and no check; their setters accept
     * any value, negatives included.
     */
    private long cargoLimit;
    private String confirmationInitial;
    private String urlWebsite;
    private String confirmationFinal;
    private String confirmationBase;
    /**
     * Each LocationModel reference is serialized with the element and stays null until its setter
     * runs.
     */
    private LocationModel locationInitial;
    private LocationModel locationBase;
    /**
     * Time values are primitive longs that default to 0 when never set, so a 0 cannot be told
     * apart from an unset time.
     */
    private long dateTimeFinal;
    private float totalCost;
    /**
     * Holds just a long for the trip, so serializing an element never pulls in a TripModel.
     */
    private long trip;
    private String urlReferrer;
    private long id;
    private long cargoWeight;
    private String identifierMembership;
    /**
     * Kept as a String rather than a boolean; setPurchaseCompleted stores whatever text it is
     * given.
     */
    private String purchaseCompleted;
    private long dateTimeInitial;
    private String name;
    private String nameEntity;
    private LocationModel locationFinal;
    private String notes;
    /**
     * Null until setTripTravelers runs; each entry is serialized with the element, so
     * TravellerModel must remain Serializable.
     */
    private ArrayList<TravellerModel> tripTravelers;
    private String typeEntity;
    private long dateTimeBase;
    private String identifierFinal;
    private String identifierInitial;
    /**
     * Serializing an element also serializes this field, which fails with NotSerializableException
     * if its type is not Serializable.
     */
    private TripElementTypeModel tripElementType;

    public long getId() {
        return id;
    }

    /**
     * Any long is accepted; nothing here checks it against other elements.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getTrip() {
        return trip;
    }

    public void setTrip(long trip) {
        this.trip = trip;
    }

    public TripElementTypeModel getTripElementType() {
        return tripElementType;
    }

    public void setTripElementType(TripElementTypeModel tripElementType) {
        this.tripElementType = tripElementType;
    }

    public LocationModel getLocationBase() {
        return locationBase;
    }

    public void setLocationBase(LocationModel locationBase) {
        this.locationBase = locationBase;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateTimeBase() {
        return dateTimeBase;
    }

    public void setDateTimeBase(long dateTimeBase) {
        this.dateTimeBase = dateTimeBase;
    }

    public LocationModel getLocationInitial() {
        return locationInitial;
    }

    public void setLocationInitial(LocationModel locationInitial) {
        this.locationInitial = locationInitial;
    }

    public String getIdentifierInitial() {
        return identifierInitial;
    }

    public void setIdentifierInitial(String identifierInitial) {
        this.identifierInitial = identifierInitial;
    }

    public long getDateTimeInitial() {
        return dateTimeInitial;
    }

    public void setDateTimeInitial(long dateTimeInitial) {
        this.dateTimeInitial = dateTimeInitial;
    }

    public LocationModel getLocationFinal() {
        return locationFinal;
    }

    public void setLocationFinal(LocationModel locationFinal) {
        this.locationFinal = locationFinal;
    }

    public String getIdentifierFinal() {
        return identifierFinal;
    }

    public void setIdentifierFinal(String identifierFinal) {
        this.identifierFinal = identifierFinal;
    }

    public long getDateTimeFinal() {
        return dateTimeFinal;
    }

    public void setDateTimeFinal(long dateTimeFinal) {
        this.dateTimeFinal = dateTimeFinal;
    }

    public String getNameEntity() {
        return nameEntity;
    }

    public void setNameEntity(String nameEntity) {
        this.nameEntity = nameEntity;
    }

    public String getIdentifierEntity() {
        return identifierEntity;
    }

    public void setIdentifierEntity(String identifierEntity) {
        this.identifierEntity = identifierEntity;
    }

    public String getTypeEntity() {
        return typeEntity;
    }

    public void setTypeEntity(String typeEntity) {
        this.typeEntity = typeEntity;
    }

    public long getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(long cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public long getCargoLimit() {
        return cargoLimit;
    }

    public void setCargoLimit(long cargoLimit) {
        this.cargoLimit = cargoLimit;
    }

    public String getConfirmationInitial() {
        return confirmationInitial;
    }

    public void setConfirmationInitial(String confirmationInitial) {
        this.confirmationInitial = confirmationInitial;
    }

    public String getConfirmationBase() {
        return confirmationBase;
    }

    public void setConfirmationBase(String confirmationBase) {
        this.confirmationBase = confirmationBase;
    }

    public String getConfirmationFinal() {
        return confirmationFinal;
    }

    public void setConfirmationFinal(String confirmationFinal) {
        this.confirmationFinal = confirmationFinal;
    }

    public String getIdentifierMembership() {
        return identifierMembership;
    }

    public void setIdentifierMembership(String identifierMembership) {
        this.identifierMembership = identifierMembership;
    }

    public float getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(float totalCost) {
        this.totalCost = totalCost;
    }

    public String getPurchaseCompleted() {
        return purchaseCompleted;
    }

    public void setPurchaseCompleted(String purchaseCompleted) {
        this.purchaseCompleted = purchaseCompleted;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUrlReferrer() {
        return urlReferrer;
    }

    public void setUrlReferrer(String urlReferrer) {
        this.urlReferrer = urlReferrer;
    }

    public String getUrlWebsite() {
        return urlWebsite;
    }

    public void setUrlWebsite(String urlWebsite) {
        this.urlWebsite = urlWebsite;
    }

    /**
     * Returns the stored list itself, so adding or removing travellers through it changes this
     * element directly.
     */
    public ArrayList<TravellerModel> getTripTravelers() {
        return tripTravelers;
    }

    /**
     * Keeps the caller's list by reference, not as a copy; later changes to that list show up in
     * this element.
     */
    public void setTripTravelers(ArrayList<TravellerModel> tripTravelers) {
        this.tripTravelers = tripTravelers;
    }
}
