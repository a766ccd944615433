/*
 * Serializable description of a place: its name, phone and fax numbers, a category string, a
 * CoordinatesModel position and an AddressModel. Every field has a getter, and all of them except
 * the fax number also have a setter. Serializing a location also serializes its nested coordinate
 * and address objects.
 */
package com.lordaza.tripplanner.model;

import java.io.Serializable;

public class LocationModel implements Serializable {
    private String name;
    private String international_phone_number;
    private String international_fax_number;
    private String ref_category;
    private CoordinatesModel location;
    private AddressModel address;

    /**
     * Known values for ref_category; the field is a plain String, and setRef_category accepts any
     * text, so nothing here limits it to these five.
     */
    public static final String REF_CATEGORY_HOTELS = "TP_HOTELS";
    public static final String REF_CATEGORY_AIRPORTS = "TP_AIRPORTS";
    public static final String REF_CATEGORY_PUBLIC_TRANSPORT = "TP_PUBLIC_TRANSPORT";
    public static final String REF_CATEGORY_EVENTS = "TP_EVENTS";
    public static final String REF_CATEGORY_CAR_RENTALS = "TP_CARRENTALS";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInternational_phone_number() {
        return international_phone_number;
    }

    public void setInternational_phone_number(String international_phone_number) {
        this.international_phone_number = international_phone_number;
    }

    public String getInternational_fax_number() {
        return international_fax_number;
    }

    public String getRef_category() {
        return ref_category;
    }

    public void setRef_category(String ref_category) {
        this.ref_category = ref_category;
    }

    public CoordinatesModel getLocation() {
        return location;
    }

    public void setLocation(CoordinatesModel location) {
        this.location = location;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }
}
