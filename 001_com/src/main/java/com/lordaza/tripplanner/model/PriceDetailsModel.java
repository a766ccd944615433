/*
 * Package-private serializable price record with an id, tax, costs and a currency code, and no
 * accessors.
 */
package com.lordaza.tripplanner.model;

import java.io.Serializable;

class PriceDetailsModel implements Serializable {
    private long id;
    private float tax;
    private float totalCost;
    private float dailyCost;
    private String currencyCode;
}
