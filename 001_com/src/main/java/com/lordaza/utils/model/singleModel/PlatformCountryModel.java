package com.lordaza.utils.model.singleModel;

/**
 * A country as the platform names it: alpha-2 code and display name.
 */
public class PlatformCountryModel {
    private String country;
    private String displayCountry;

    public String getCountry() {
        return country;
    }

    public String getDisplayCountry() {
        return displayCountry;
    }
}
