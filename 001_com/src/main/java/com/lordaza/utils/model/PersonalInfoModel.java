package com.lordaza.utils.model;

/**
 * The user details the profile screen sends to the backend.
 */
public class PersonalInfoModel {
    private String forename;
    private String secondName;
    private String thirdName;
    private String surname;
    private String mobile;
    private String email;
    private Address address;

    public void setForename(String forename) {
        this.forename = forename;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public class Address {
        private String addressline1;
        private String addressline2;
        private String addressline3;
        private String city;
        private String postcode;
        private String country;

        public void setAddressline1(String addressline1) {
            this.addressline1 = addressline1;
        }

        public void setAddressline2(String addressline2) {
            this.addressline2 = addressline2;
        }

        public void setAddressline3(String addressline3) {
            this.addressline3 = addressline3;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public void setCountry(String country) {
            this.country = country;
        }
    }
}
