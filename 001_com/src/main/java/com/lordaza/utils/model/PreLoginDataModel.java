/*
 * Groups four models (activated customer, business partner, country and offer) into one holder
 * with getters only; nothing in this class assigns the fields.
 */
package com.lordaza.utils.model;

import com.lordaza.utils.model.singleModel.ActivatedCustomerModel;
import com.lordaza.utils.model.singleModel.BusinessPartnerModel;
import com.lordaza.utils.model.singleModel.OfferModel;
import com.lordaza.utils.model.singleModel.PlatformCountryModel;

public class PreLoginDataModel {
    private ActivatedCustomerModel activatedCustomer;
    private BusinessPartnerModel businessPartner;
    private PlatformCountryModel country;
    private OfferModel offer;

    public ActivatedCustomerModel getActivatedCustomer() {
        return activatedCustomer;
    }

    public BusinessPartnerModel getBusinessPartner() {
        return businessPartner;
    }

    public PlatformCountryModel getCountry() {
        return country;
    }

    public OfferModel getOffer() {
        return offer;
    }
}
