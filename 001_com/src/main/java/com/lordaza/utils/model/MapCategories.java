package com.lordaza.utils.model;

import java.util.List;

/**
 * A geospatial point-of-interest category, possibly with sub-categories. checked is the picker's
 * local selection and is not sent by the server.
 */
public class MapCategories {
    private int id;
    private String localizedDescription;
    private List<MapCategories> childrens;
    private transient boolean checked;

    public int getId() {
        return id;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public List<MapCategories> getChildrens() {
        return childrens;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
