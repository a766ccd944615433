/*
 * Scans for supported tags and keeps the list of known LocatorDevice entries. The list is cached
 * in a static field, loaded once from preferences under one fixed key, and written back whole
 * after each change. A found device that passes isDeviceAccepted is wrapped, typed, appended and
 * saved, and becomes the selected device that LcBluetoothService connects to. Removing an entry
 * also sends the stop write for its type or, for other types, a disconnect broadcast. Callers that
 * change entries in place must call persistDevices to store them.
 */
package com.lordaza.locator.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.lordaza.locator.device.DeviceType;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.utils.bluetooth.BluetoothDeviceScanner;
import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class LocatorDeviceStore extends BluetoothDeviceScanner {
    /**
     * Shared by every caller, because getDevices returns this same instance. Changes made through
     * it are seen everywhere at once but are stored only when saved.
     */
    private static List<LocatorDevice> devices;
    /** The tag the last scan found; LcBluetoothService connects to it. */
    private static BluetoothDevice selectedDevice;

    public LocatorDeviceStore(CommonActivity activity, LeBluetoothService.BluetoothCallbacks callbacks) {
        super(activity, callbacks);
    }

    public static List<LocatorDevice> getDevices(Context context) {
        if (devices == null) {
            // Loaded only on first use; a missing preference gives an empty list, which is then
            // kept.
            devices = new PreferenceStore(context, false).get(getPrefsKey(), new TypeToken<List<LocatorDevice>>() {});
            if (devices == null) {
                devices = new ArrayList<>();
            }
        }
        return devices;
    }

    private static void addDevice(Context context, LocatorDevice device) {
        Analytics.logEvent(context, "serviceLocatorKey");
        List<LocatorDevice> locatorDevices = getDevices(context);
        if (locatorDevices == null) {
            locatorDevices = new ArrayList<>();
        }
        locatorDevices.add(device);
        saveDevices(context, locatorDevices);
    }

    public static void updateDevice(Context context, LocatorDevice updatedDevice) {
        List<LocatorDevice> locatorDevices = getDevices(context);
        int i = 0;
        // The entry must already be stored. The first slot that is equal under
        // LocatorDevice.equals, whose rule depends on AppConfig.matchByAttributes, is replaced in
        // place.
        while (i < locatorDevices.size() && !updatedDevice.equals(locatorDevices.get(i))) {
            i++;
        }
        locatorDevices.set(i, updatedDevice);
        saveDevices(context, locatorDevices);
    }

    private static void saveDevices(Context context, List<LocatorDevice> locatorDevices) {
        new PreferenceStore(context, false).put(getPrefsKey(), locatorDevices);
    }

    public static void persistDevices(Context context) {
        new PreferenceStore(context, false).put(getPrefsKey(), getDevices(context));
    }

    public static void removeDevice(Context context, LocatorDevice device) {
        List<LocatorDevice> locatorDevices = getDevices(context);
        // The index is taken before removal and sent in the disconnect broadcast, so it names the
        // entry's former slot.
        int deviceIndex = locatorDevices.indexOf(device);
        locatorDevices.remove(deviceIndex);
        saveDevices(context, locatorDevices);

        // XUPO and HIRO get the stop value of their start write; any other type is asked to
        // disconnect by broadcast.
        if (device.getType() == DeviceType.XUPO) {
            DeviceType.writeToggleXupoStart(device.getDevice().getAddress(), context, false);
        } else if(device.getType() == DeviceType.HIRO) {
            DeviceType.writeToggleHiroStart(device.getDevice().getAddress(), context, false);
        } else {
            context.sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_DISCONNECT").putExtra("com.lordaza.utils.bluetooth.EXTRA_BROADCAST_DISCONNECT", deviceIndex));
        }
    }

    @Override
    protected void onScanStopped() {
        super.onScanStopped();
        List<LocatorDevice> locatorDevices = getDevices(activity);
        // Drops the entry at the end of the list, where addDevice appends, and saves the shorter
        // list.
        locatorDevices.remove(locatorDevices.size() - 1);
        saveDevices(activity, locatorDevices);
    }

    private static String getPrefsKey() {
        return "bluetooth.device.LOCATOR";
    }

    @Override
    protected void onDeviceFound(BluetoothDevice bluetoothDevice) {
        // With matchByAttributes the name gets the last five characters of the 17-character
        // address, its final two octets with their colon. The color is chosen in the constructor
        // from the list size before this device is added.
        LocatorDevice device = new LocatorDevice(bluetoothDevice.getName() + (AppConfig.matchByAttributes ? bluetoothDevice.getAddress().substring(12) : ""), activity);
        device.setDevice(bluetoothDevice);
        device.setInRange(true);
        device.setType(DeviceType.getType(bluetoothDevice));
        addDevice(activity, device);
        lastFoundDevice = bluetoothDevice;
        selectedDevice = bluetoothDevice;
    }

    public static BluetoothDevice getSelectedDevice() {
        return selectedDevice;
    }

    @Override
    protected boolean isDeviceAccepted(BluetoothDevice device) {
        // Only names that map to a DeviceType are accepted, and an address already stored in the
        // list is not added again.
        return isSupportedDevice(device) && !isKnownDevice(device);
    }

    private boolean isKnownDevice(BluetoothDevice device) {
        for (LocatorDevice locatorDevice : getDevices(activity)) {
            if (locatorDevice.getDevice() != null && locatorDevice.getDevice().getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean isSupportedDevice(BluetoothDevice device) {
        return DeviceType.getType(device) != null;
    }

    @Override
    protected String getStorageKey() {
        return getPrefsKey();
    }
}
