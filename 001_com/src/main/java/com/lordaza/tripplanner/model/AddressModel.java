package com.lordaza.tripplanner.model;

import java.io.Serializable;

/**
 * Postal address of a trip element's location. Field names are the server's JSON names.
 */
public class AddressModel implements Serializable {
    private String street;
    private String city;
    private String zipcode;
    private String country_id;
    private String airportCode;
    private String airportTerminal;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public String getAirportTerminal() {
        return airportTerminal;
    }

    public void setAirportTerminal(String airportTerminal) {
        this.airportTerminal = airportTerminal;
    }
}
