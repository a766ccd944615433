package com.lordaza.utils.model.singleModel;

/**
 * A currency of a country in the countries asset.
 */
public class CurrencyModel {
    private String code;
    private String name;
    private String symbol;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
