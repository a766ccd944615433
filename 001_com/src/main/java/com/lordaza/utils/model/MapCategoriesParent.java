/*
 * Wraps a list of MapCategories under data; the setter stores the given list itself.
 */
package com.lordaza.utils.model;

import java.util.ArrayList;

public class MapCategoriesParent {
    private ArrayList<MapCategories> data;

    public ArrayList<MapCategories> getData() {
        return data;
    }

    public void setData(ArrayList<MapCategories> data) {
        this.data = data;
    }
}
