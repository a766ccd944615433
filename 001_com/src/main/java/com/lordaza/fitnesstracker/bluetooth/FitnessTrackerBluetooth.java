/*
 * Narrows a shared Bluetooth device scanner to devices whose name is exactly "SMART", and stores
 * the chosen device under one fixed preference key. The static lookup reads the stored device from
 * that key once and keeps it in cachedDevice for later calls.
 */
package com.lordaza.fitnesstracker.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.bluetooth.BluetoothDeviceScanner;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.PreferenceStore;

public class FitnessTrackerBluetooth extends BluetoothDeviceScanner {

    public FitnessTrackerBluetooth(CommonActivity context, LeBluetoothService.BluetoothCallbacks bluetoothCallbacks) {
        super(context, bluetoothCallbacks);
    }


    @Override
    protected String getDeviceStorageKey() {
        return getDeviceKey();
    }

    @Override
    protected boolean isSupportedDevice(BluetoothDevice device) {
        // The match is exact and case-sensitive. Calling equals on the literal means a device with
        // a null name is rejected instead of throwing.
        return "SMART".equals(device.getName());
    }

    static BluetoothDevice getTrackerDevice(Context context) {
        // Preferences are read only while cachedDevice is null, so a null result is looked up
        // again on the next call.
        if (cachedDevice == null) {
            cachedDevice = new PreferenceStore(context).getObject(getDeviceKey(), BluetoothDevice.class);
        }
        return cachedDevice;
    }


    private static String getDeviceKey() {
        return "bluetooth.device.FITNESS_TRACKER";
    }
}
