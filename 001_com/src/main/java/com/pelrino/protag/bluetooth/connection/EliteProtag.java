package com.pelrino.protag.bluetooth.connection;

/**
 * The ELITE tag: a BLE key finder without a button.
 */
public class EliteProtag extends BluetoothProtag {

    public EliteProtag(String macAddress) {
        super(macAddress, ProtagType.ELITE);
    }
}
