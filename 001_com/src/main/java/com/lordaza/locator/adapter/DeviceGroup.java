/*
 * Holds a named header and its list of DeviceChild rows; DeviceExpandableAdapter reads and clears
 * that list in place through the package-private getChildren.
 */
package com.lordaza.locator.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Device group object
 */
public class DeviceGroup {

    private String                name;
    private List<DeviceChild> children = new ArrayList<>();

    public DeviceGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    List<DeviceChild> getChildren() {
        return children;
    }

    public void addChild(DeviceChild child) {
        getChildren().add(child);
    }
}
