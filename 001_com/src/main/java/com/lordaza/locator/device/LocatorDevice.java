/*
 * Represents one known tag as it is kept in LocatorDeviceStore and saved through the preference
 * store. It holds the name, optional picture, color, type, in-range flag, averaged signal values,
 * last phone location and disconnect time, plus the attached BluetoothDevice, if any. Entries are
 * identified by Bluetooth address, or by name when no device is attached; getArgs and the static
 * getDevice follow that same rule. equals switches between address identity and attribute matching
 * on AppConfig.matchByAttributes.
 */
package com.lordaza.locator.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lordaza.locator.AppResources;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.utils.common.ImageLoader;
import com.lordaza.utils.DateFormatter;
import com.lordaza.utils.config.AppConfig;

import java.io.Serializable;

public class LocatorDevice implements Serializable {
    private final String TAG = LocatorDevice.class.getName();
    private String name;
    private boolean inRange;
    private String picUri;
    /**
     * averageRSSI3 feeds DeviceType.getDistance for both the distance text and attribute matching.
     */
    private int averageRSSI2, averageRSSI3;
    private DeviceColor color;
    private LatLng lastPhoneLocation;
    /**
     * Shown as the last-connected time when the device is out of range.
     */
    private long disconnectedTimestamp;

    private BluetoothDevice device;
    private DeviceType type;

    /**
     * Color is assigned round robin from the list size. Called before the device is added, as
     * onDeviceFound does, the size counts only the others: with 5 stored, 5 % 4 = 1 gives ORANGE,
     * and the first device gets GREEN.
     */
    public LocatorDevice(String name, Context context) {
        this.name = name;
        int size = LocatorDeviceStore.getDevices(context).size();
        this.color = DeviceColor.values()[size % DeviceColor.values().length];
    }

    /**
     * Fills one list row: the picture or the color's default icon, the name, the distance text and
     * the Bluetooth icon by inRange. The battery image is set but then hidden.
     */
    public void setView(Context context, ImageView imageView, TextView textViewDeviceName, TextView textViewDistance, ImageView imageViewOnOffRange, ImageView imageViewBatteryRange) {
        // Both callers hand in the locator activity.
        ImageLoader.getInstance().loadImage((Activity) context,
                                          imageView,
                                          getPicUri(),
                                          true,
                                          getDefaultIcon());
        textViewDeviceName.setText(getName());
        textViewDistance.setText(getDeviceDistanceText(context));
        imageViewOnOffRange.setImageResource(isInRange() ? AppResources.MenuResources.magpie_lc_bt_on_small_blue : AppResources.MenuResources.magpie_lc_bt_off_small_white);
        imageViewBatteryRange.setImageResource(isInRange() ? AppResources.MenuResources.magpie_lc_battery_75p_blue : AppResources.MenuResources.magpie_lc_battery_75p_white);
        imageViewBatteryRange.setVisibility(View.GONE);
    }

    /**
     * Resolves a key from getArgs. It first looks for an entry whose attached device has this
     * address, then for one whose name equals it, and returns null if neither matches.
     */
    public static LocatorDevice getDevice(Context context, String serial) {
        LocatorDevice device = null;
        for (LocatorDevice locatorDevice : LocatorDeviceStore.getDevices(context)) {
            if (locatorDevice.getDevice() != null && locatorDevice.getDevice().getAddress().equals(serial)) {
                device = locatorDevice;
                break;
            }
        }
        if (device == null) {
            for (LocatorDevice locatorDevice : LocatorDeviceStore.getDevices(context)) {
                if (locatorDevice.getName().equals(serial)) {
                    return locatorDevice;
                }
            }
        }
        return device;
    }

    public Bundle getArgs(String key) {
        Bundle args = new Bundle();
        // Without an attached device the name is the only identifier, so it serves as the key.
        if (getDevice() == null) {
            args.putString(key, getName());
        } else {
            args.putString(key, getDevice().getAddress());
        }
        return args;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LocatorDevice)) {
            return false;
        }
        LocatorDevice locatorDevice = (LocatorDevice) o;

        // Attribute mode counts two entries equal when color, type, in-range flag and distance
        // bucket all agree, whatever their addresses. For example, two in-range GREEN ITAGs with
        // averages 72 and 79 both fall in bucket 2.
        if (AppConfig.matchByAttributes) {
            return locatorDevice.getColor() == getColor() &&
                    locatorDevice.getType() == getType() &&
                    locatorDevice.isInRange() == isInRange() &&
                    locatorDevice.getType().getDistance(locatorDevice.getAverageRSSI3()) == getType().getDistance(getAverageRSSI3());
        } else {
            // Entries without a BluetoothDevice are matched by name, as getArgs identifies them.
            if (getDevice() == null || locatorDevice.getDevice() == null) {
                return getDevice() == locatorDevice.getDevice() && getName() != null && getName().equals(locatorDevice.getName());
            }
            // Otherwise identity is the Bluetooth address string.
            return getDevice().getAddress().equals(locatorDevice.getDevice().getAddress());
        }
    }

    public String getDeviceDistanceText(Context context) {
        if (isInRange()) {
            // A bucket of 1 has its own string; any other bucket is formatted into the "within"
            // string.
            if (getType().getDistance(getAverageRSSI3()) == 1) {
                return context.getString(AppResources.string.com_lordaza_locator_device_within_one);
            } else {
                return String.format(context.getString(AppResources.string.com_lordaza_locator_device_within), getType().getDistance(getAverageRSSI3()));
            }
        } else {
            // Out of range shows the last-connected label followed by disconnectedTimestamp
            // formatted as hour, minute, day and month.
            return context.getString(AppResources.string.com_lordaza_locator_last_connected) + " " + DateFormatter.formatDate(disconnectedTimestamp, "HH:mm, dd MMM", 1);
        }
    }

    private int getDefaultIcon() {
        // Chooses the color's in-range or out-of-range icon, which setView passes to ImageLoader
        // as the default.
        return inRange ? color.getIconRangeIn() : color.getIconRangeOut();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInRange() {
        return inRange;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }

    public int getAverageRSSI2() {
        return averageRSSI2;
    }

    public void setAverageRSSI2(int averageRSSI2) {
        this.averageRSSI2 = averageRSSI2;
    }

    public int getAverageRSSI3() {
        return averageRSSI3;
    }

    public void setAverageRSSI3(int averageRSSI3) {
        this.averageRSSI3 = averageRSSI3;
    }

    public DeviceColor getColor() {
        return color;
    }

    public void setColor(DeviceColor color) {
        this.color = color;
    }

    public LatLng getLastPhoneLocation() {
        return lastPhoneLocation;
    }

    public void setLastPhoneLocation(LatLng lastPhoneLocation) {
        this.lastPhoneLocation = lastPhoneLocation;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public long getDisconnectedTimestamp() {
        return disconnectedTimestamp;
    }

    public void setDisconnectedTimestamp(long disconnectedTimestamp) {
        this.disconnectedTimestamp = disconnectedTimestamp;
    }
}
