/*
 * Serializable traveller record holding identity, seat, cabin, loyalty and ticket details; only
 * seat and cabin have getters.
 */
package com.lordaza.tripplanner.model;

import java.io.Serializable;

public class TravellerModel implements Serializable {
    private long id;
    private String name;
    private String seat;
    private String cabin;
    private String classType;
    private String firstName;
    private String lastName;
    private String middleName;
    private String email;
    /**
     * Its type is package-private but Serializable, so serializing a traveller carries the price
     * details along.
     */
    private PriceDetailsModel tripPriceDetails;
    private long tripElement;
    private String loyaltyProgram;
    private String meal;
    private String eticket;

    public String getSeat() {
        return seat;
    }

    public String getCabin() {
        return cabin;
    }
}
