/*
 * Fixed palette for tags. Each constant pairs an ARGB marker color with three
 * AppResources.MenuResources references: a marker for out of range, and icons for in and out of
 * range. LocatorDevice hands out the constants in declaration order, cycling by list size.
 */
package com.lordaza.locator.device;

import com.lordaza.locator.AppResources;

public enum DeviceColor {
    /**
     * Marker colors are opaque ARGB ints; for example, 0xFF00FF00 has alpha FF and only green at
     * full.
     */
    GREEN(0xFF00FF00,
            AppResources.MenuResources.magpie_lc_ic_green_marker_out,
            AppResources.MenuResources.magpie_lc_ic_green_device_in,
            AppResources.MenuResources.magpie_lc_ic_green_device_out
    ), ORANGE(0xFFEE7500,
            AppResources.MenuResources.magpie_lc_ic_orange_marker_out,
            AppResources.MenuResources.magpie_lc_ic_orange_device_in,
            AppResources.MenuResources.magpie_lc_ic_orange_device_out
    ), MAGENTA(0xFFFF00FF,
            AppResources.MenuResources.magpie_lc_ic_magenta_marker_out,
            AppResources.MenuResources.magpie_lc_ic_magenta_device_in,
            AppResources.MenuResources.magpie_lc_ic_magenta_device_out
    ), YELLOW(0xFFEBFF00,
            AppResources.MenuResources.magpie_lc_ic_yellow_marker_out,
            AppResources.MenuResources.magpie_lc_ic_yellow_device_in,
            AppResources.MenuResources.magpie_lc_ic_yellow_device_out
    );

    private int markerColor;
    private int markerRangeOut;
    /**
     * LocatorDevice.getDefaultIcon chooses iconRangeIn or iconRangeOut by the device's inRange
     * flag.
     */
    private int iconRangeIn;
    private int iconRangeOut;

    DeviceColor(int markerColor, int markerRangeOut, int iconRangeIn, int iconRangeOut) {
        this.markerColor = markerColor;
        this.markerRangeOut = markerRangeOut;
        this.iconRangeIn = iconRangeIn;
        this.iconRangeOut = iconRangeOut;
    }

    public int getMarkerColor() {
        return markerColor;
    }

    public int getMarkerRangeOut() {
        return markerRangeOut;
    }

    public int getIconRangeIn() {
        return iconRangeIn;
    }

    public int getIconRangeOut() {
        return iconRangeOut;
    }
}
