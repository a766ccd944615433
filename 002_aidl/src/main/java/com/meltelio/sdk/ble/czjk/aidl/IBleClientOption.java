/*
 * Declares a single method for any object that supplies a BleClientOption.
 */
package com.meltelio.sdk.ble.czjk.aidl;

public interface IBleClientOption {
    public BleClientOption getBleClientOption();
}
