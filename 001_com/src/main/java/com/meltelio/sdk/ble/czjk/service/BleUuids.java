package com.meltelio.sdk.ble.czjk.service;

import java.util.HashMap;
import java.util.Map;

/**
 * GATT UUIDs of the wristband: the standard heart rate, battery and client configuration ones,
 * and a data service per device generation (BleConfig.deviceType) with its notify (read) and
 * write characteristics.
 */
public class BleUuids {
    public static final String HEART_RATE_UUID = "00002a37-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_UUID = "00002a19-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_UUID_1 = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String READ_UUID_1 = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID_1 = "0000fff2-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_UUID_2 = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String WRITE_UUID_2 = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String READ_UUID_2 = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    private static final Map<String, String> names = new HashMap<>();

    static {
        names.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        names.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        names.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information");
        names.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate");
        names.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        names.put(HEART_RATE_UUID, "Heart Rate Measurement");
        names.put(BATTERY_UUID, "Battery Level");
        names.put(CLIENT_CONFIG_UUID, "Client Characteristic Configuration");
        names.put(SERVICE_UUID_1, "Data Service");
        names.put(READ_UUID_1, "Data Notify");
        names.put(WRITE_UUID_1, "Data Write");
        names.put(SERVICE_UUID_2, "Data Service");
        names.put(READ_UUID_2, "Data Notify");
        names.put(WRITE_UUID_2, "Data Write");
    }

    /** The name of a known UUID (any case), else the fallback. */
    public static String nameOf(String uuid, String fallback) {
        String name = uuid == null ? null : names.get(uuid.toLowerCase());
        return name == null ? fallback : name;
    }
}
