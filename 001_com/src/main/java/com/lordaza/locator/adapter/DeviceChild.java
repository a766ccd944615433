/*
 * Wraps a LocatorDevice so it can serve as a child row of DeviceGroup in the expandable device
 * list.
 */
package com.lordaza.locator.adapter;

import com.lordaza.locator.device.LocatorDevice;

/**
 * Wrapper class for device object
 */
public class DeviceChild {
    private String         name;
    private LocatorDevice device;

    public DeviceChild(LocatorDevice device) {
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public LocatorDevice getDevice() {
        return device;
    }
}
