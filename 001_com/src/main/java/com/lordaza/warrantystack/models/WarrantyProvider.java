package com.lordaza.warrantystack.models;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A company a warranty is bought from. The id is what the provider spinner reports; the name is
 * what it shows, and what the claim dialog prints.
 */
public class WarrantyProvider implements Serializable {
    private String name;
    private int id;

    public WarrantyProvider(String name, int id) {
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
    public static WarrantyProvider getCategoryFromId(String id, ArrayList<WarrantyProvider> providers) {
        for (WarrantyProvider provider : providers) {
            if (String.valueOf(provider.getId()).equals(id)) {
                return provider;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
