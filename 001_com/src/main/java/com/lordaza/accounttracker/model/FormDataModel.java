/*
 * Wraps a list of ComponentModel entries; with no setter or constructor, only reflection fills it.
 */
package com.lordaza.accounttracker.model;

import java.util.List;

public class FormDataModel {
    private List<ComponentModel> componentList;
    public List<ComponentModel> getComponentList() {
        return componentList;
    }
}
