package com.meltelio.sdk.ble.czjk.service;

/**
 * Receives the wristband's notification payloads, as space-separated hex bytes ("83 2f 00 ...").
 */
public interface DataCallback {
    void onDataReceived(String data);
}
