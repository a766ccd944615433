package com.lordaza.utils.model;

/**
 * One service data record: its server id and its JSON content. An id of 0 or less means the
 * record has not been stored on the server yet.
 */
public class ServiceDataModel {
    private long id;
    private String json;

    public ServiceDataModel() {
    }

    public ServiceDataModel(long id, String json) {
        this.id = id;
        this.json = json;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean hasInvalidId() {
        return id <= 0;
    }
}
