package com.lordaza.utils.model.singleModel;

public class OfferModel {
    private long id;

    public long getId() {
        return id;
    }
}
