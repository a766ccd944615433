package com.lordaza.warrantystack.models;

import java.io.Serializable;

/**
 * A warranty document banked for an asset. Dates are "dd/MM/yyyy" as the form writes them; the
 * image is the document photo as PNG bytes, empty when none was taken.
 */
public class Warranty implements Serializable {
    private WarrantyProvider provider;
    private String warrantyNumber;
    private String startDate;
    private String endDate;
    private String description;
    private byte[] image = new byte[0];

    public Warranty() {
    }

    public Warranty(WarrantyProvider provider, String warrantyNumber, String endDate, String startDate, String description, byte[] image) {
        this.provider = provider;
        this.warrantyNumber = warrantyNumber;
        this.endDate = endDate;
        this.startDate = startDate;
        this.description = description;
        this.image = image;
    }

    public WarrantyProvider getProvider() {
        return provider;
    }

    public void setProvider(WarrantyProvider provider) {
        this.provider = provider;
    }

    public String getWarrantyNumber() {
        return warrantyNumber;
    }

    public void setWarrantyNumber(String warrantyNumber) {
        this.warrantyNumber = warrantyNumber;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
