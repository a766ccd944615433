/*
 * Connects the generic LeBluetoothService to locator tags. The saved device list and the scanner's
 * selected device both come from LocatorDeviceStore. Each connection slot is looked up there by
 * its position to pick per-type behaviour. When services are ready, a XUPO or HIRO gets its start
 * write, and descriptor setup is handed to the device's DeviceType.
 */
package com.lordaza.locator.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.lordaza.locator.device.DeviceType;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class LcBluetoothService extends LeBluetoothService {
    private final String TAG = LcBluetoothService.class.getName();

    @Override
    protected void onServicesReady(int position) {
        super.onServicesReady(position);
        // position indexes the stored list, which is the same order in which loadSavedDevices
        // hands the devices out.
        LocatorDevice locatorDevice = LocatorDeviceStore.getDevices(LcBluetoothService.this).get(position);
        if(locatorDevice.getType() == DeviceType.XUPO){
            Logger2.debug(TAG, "XUPO found! writeToggleXupoStart");
            DeviceType.writeToggleXupoStart(locatorDevice.getDevice().getAddress(), this, true);
        } else if(locatorDevice.getType() == DeviceType.HIRO){
            Logger2.debug(TAG, "HIRO found! writeToggleHiroStart");
            DeviceType.writeToggleHiroStart(locatorDevice.getDevice().getAddress(), this, true);
        }

    }

    @Override
    protected boolean addDescriptors(int position, List<BluetoothGattService> services) {
        DeviceType type = LocatorDeviceStore.getDevices(this).get(position).getType();
        // Without a type there is no UUID set to look for, so descriptor setup reports false.
        if (type != null) {
            return type.addDescriptors(services, gatts.get(position), descriptorQueues.get(position));
        }
        Logger2.logError(TAG, "deviceType is NULL", true);
        return false;
    }

    @Override
    protected List<BluetoothDevice> loadSavedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (LocatorDevice locatorDevice: LocatorDeviceStore.getDevices(this)) {
            devices.add(locatorDevice.getDevice());
        }
        return devices;
    }

    @Override
    protected BluetoothDevice getBluetoothDevice() {
        // Null until a scan has found a device.
        return LocatorDeviceStore.getSelectedDevice();
    }
}
