package com.lordaza.tripplanner.model;

/**
 * An email address linked to the trip planner; status is "VERIFIED" or "UNVERIFIED".
 */
public class EmailModel {
    private String address;
    private String status;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
