package com.lordaza.fitnesstracker.bluetooth;

/**
 * Receives the wristband's current step count, set on CapetronixBleService.setCallback.
 */
public interface CapetronixCallback {
    void onStepsRead(int steps);
}
