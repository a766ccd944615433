package com.lordaza.utils.model;

/**
 * An emergency contact: a name, an optional photo and a phone number or email address (which one
 * depends on the service keeping the guardians).
 */
public class GuardianModel {
    private String name;
    private String photoUri;
    private String tel;
    private String email;

    public GuardianModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
