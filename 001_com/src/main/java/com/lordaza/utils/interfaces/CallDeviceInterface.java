package com.lordaza.utils.interfaces;

/**
 * Result of a write to a Bluetooth tag; onWriteResult and onCallResult are one event.
 */
public interface CallDeviceInterface {

    default void onWriteResult(boolean successful) {
        onCallResult(successful);
    }

    void onCallResult(boolean successful);
}
