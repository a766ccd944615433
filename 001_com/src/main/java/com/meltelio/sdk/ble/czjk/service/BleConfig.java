package com.meltelio.sdk.ble.czjk.service;

/**
 * Protocol settings of the wristband the service talks to.
 */
public class BleConfig {
    /** Device generation: 1 reads and writes the first UUID pair of BleUuids, 2 the second. */
    public static int deviceType = 1;
    /** Bytes per BLE write and per notification packet (the default ATT payload). */
    public static int packetSize = 20;
    /** 2: commands whose op code is in the response list wait for the device's answer. */
    public static int sessionMode = 2;
    /** Factor between the metric and imperial units of stride and weight (BleService.setPersonalInfo). */
    public static double unitFactor = 2.54;
}
