package com.lordaza.keepmesafe.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lordaza.utils.PreferenceStore;

/**
 * Keeps the panic button's pairing in step while the Keep Me Safe screen is closed: when the
 * remembered Pebble is unpaired in the system settings, it is forgotten here too, so that the
 * screen shows it as not connected.
 */
public class KmsBluetoothService extends Service {

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            PreferenceStore prefs = new PreferenceStore(context);
            if (device != null && device.getAddress().equals(prefs.getString(BluetoothManager.DEVICE_ADDRESS))
                    && intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_NONE) {
                prefs.remove(BluetoothManager.DEVICE_ADDRESS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(bondReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
