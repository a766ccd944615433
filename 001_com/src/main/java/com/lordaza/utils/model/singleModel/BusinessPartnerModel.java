package com.lordaza.utils.model.singleModel;

/**
 * The business partner of an offer; its password strength rule applies at registration.
 */
public class BusinessPartnerModel {
    private String passwordStrength;

    public String getPasswordStrength() {
        return passwordStrength;
    }
}
