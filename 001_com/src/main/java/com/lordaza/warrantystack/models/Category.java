package com.lordaza.warrantystack.models;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A kind of asset. The id is what the category spinner reports; the name is what it shows.
 */
public class Category implements Serializable {
    private String name;
    private int id;

    public Category(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * The entry whose id, as a string, equals the given one, or null when none does.
     */
    @Nullable
    public static Category getCategoryFromId(String id, ArrayList<Category> categories) {
        for (Category category : categories) {
            if (String.valueOf(category.getId()).equals(id)) {
                return category;
            }
        }
        return null;
    }
}
