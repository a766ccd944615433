/*
 * Describes one country: its name in several forms and languages, a two-letter code, calling
 * codes, currencies and three emergency numbers. Every field is private with a getter and no
 * setter, so nothing in this class assigns them.
 */
package com.lordaza.utils.model;

import com.lordaza.utils.model.singleModel.CurrencyModel;

import java.util.List;

public class AppCountryModel {
    private String name;
    private String alpha2Code;
    private List<Integer> callingCodes;
    private String nativeName;
    private List<CurrencyModel> currencies;
    private String esName;
    private String cnName;
    // Emergency Numbers
    private int fire;
    /**
     * Like fire and police, an int that reads 0 when never assigned, so a 0 cannot be told apart
     * from a missing number.
     */
    private int ambulance;
    private int police;

    public String getName() {
        return name;
    }

    public String getAlpha2Code() {
        return alpha2Code;
    }

    public List<Integer> getCallingCodes() {
        return callingCodes;
    }

    public String getNativeName() {
        return nativeName;
    }

    public List<CurrencyModel> getCurrencies() {
        return currencies;
    }

    public String getEsName() {
        return esName;
    }

    public String getCnName() {
        return cnName;
    }

    public int getFire() {
        return fire;
    }

    public int getAmbulance() {
        return ambulance;
    }

    public int getPolice() {
        return police;
    }
}
