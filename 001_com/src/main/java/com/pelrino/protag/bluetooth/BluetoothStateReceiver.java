package com.pelrino.protag.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.pelrino.protag.managers.BluetoothController;

/**
 * Hands Bluetooth switching on and off to BluetoothController.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private static BluetoothStateReceiver registered;

    /**
     * Registers one receiver for the process.
     */
    public static synchronized void register(@NonNull Context context) {
        if (registered == null) {
            registered = new BluetoothStateReceiver();
            context.getApplicationContext().registerReceiver(registered, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                BluetoothController.getInstance().onBluetoothStateChanged(true);
            } else if (state == BluetoothAdapter.STATE_OFF) {
                BluetoothController.getInstance().onBluetoothStateChanged(false);
            }
        }
    }
}
