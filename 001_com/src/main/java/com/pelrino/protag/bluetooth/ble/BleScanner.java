package com.pelrino.protag.bluetooth.ble;

/**
 * Held by BluetoothController for the BLE scans; the scans themselves run in BLEScanService, which
 * takes the scanner from the adapter.
 */
public class BleScanner {
}
