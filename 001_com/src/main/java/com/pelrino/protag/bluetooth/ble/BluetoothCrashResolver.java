package com.pelrino.protag.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;

import com.pelrino.protag.managers.ProtagLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Works around the Bluetooth stack of Android 4.3/4.4, which fails once a scan has met about 2000
 * distinct devices: the devices seen are counted, and past the limit Bluetooth is switched off
 * and on again to clear the stack's table. Used before Lollipop only.
 */
public class BluetoothCrashResolver {
    private static final int DISTINCT_DEVICE_LIMIT = 1990;

    private final Context context;
    private final Set<String> distinctDevices = new HashSet<>();
    private boolean started = false;
    private boolean recovering = false;

    public BluetoothCrashResolver(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void notifyScannedDevice(@NonNull BluetoothDevice device, BluetoothAdapter.LeScanCallback callback) {
        if (!started) {
            return;
        }
        distinctDevices.add(device.getAddress());
        if (distinctDevices.size() > DISTINCT_DEVICE_LIMIT && !recovering) {
            recover();
        }
    }

    private void recover() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        ProtagLog.logWarning(this, "too many distinct devices (" + distinctDevices.size() + "), restarting Bluetooth");
        recovering = true;
        distinctDevices.clear();
        adapter.disable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                BluetoothAdapter.getDefaultAdapter().enable();
                synchronized (BluetoothCrashResolver.this) {
                    recovering = false;
                }
            }
        }).start();
    }
}
