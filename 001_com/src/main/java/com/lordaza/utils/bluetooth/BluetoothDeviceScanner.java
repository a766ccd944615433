package com.lordaza.utils.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.R;
import com.lordaza.utils.common.CommonActivity;

/**
 * Finds a service's Bluetooth LE tag and hands it to the connection service: turns Bluetooth on
 * or off from a switch, scans for up to SCAN_MS for a device the subclass accepts, stores it and
 * asks LeBluetoothService to connect (ACTION_DEVICE_ADD). The screen hears the adapter state and
 * the service's connection broadcasts through its BluetoothCallbacks.
 */
public abstract class BluetoothDeviceScanner {
    private static final String TAG = BluetoothDeviceScanner.class.getName();
    private static final long SCAN_MS = 15000;
    /** The screen waiting for a connection, if any; the service clears it once it reconnects. */
    private static LeBluetoothService.BluetoothCallbacks listener;
    protected static BluetoothDevice cachedDevice;

    protected final CommonActivity activity;
    protected BluetoothDevice lastFoundDevice;
    private final LeBluetoothService.BluetoothCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private BroadcastReceiver receiver;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && isDeviceAccepted(device)) {
                        stopScan();
                        onDeviceFound(device);
                        activity.sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_DEVICE_ADD"));
                    }
                }
            });
        }
    };

    public BluetoothDeviceScanner(CommonActivity activity, LeBluetoothService.BluetoothCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public static boolean isBleSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static void setListener(@Nullable LeBluetoothService.BluetoothCallbacks callbacks) {
        listener = callbacks;
    }

    /** Starts listening to the adapter state and the connection service. */
    public void init() {
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    callbacks.onStatus(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                } else if ("com.lordaza.utils.bluetooth.ACTION_GATT_DEVICE_CONNECTED".equals(action)) {
                    if (dialog != null) dialog.dismiss();
                    lastFoundDevice = null;
                    callbacks.onReady();
                } else if ("com.lordaza.utils.bluetooth.ACTION_GATT_DEVICE_DISCONNECTED".equals(action)
                        || "com.lordaza.utils.bluetooth.ACTION_GATT_CONNECTION_FAILED".equals(action)) {
                    if (dialog != null) dialog.dismiss();
                    if ("com.lordaza.utils.bluetooth.ACTION_GATT_CONNECTION_FAILED".equals(action) && lastFoundDevice != null) {
                        onScanFinished();
                        lastFoundDevice = null;
                    }
                    callbacks.onDisconnected();
                } else if ("com.lordaza.utils.bluetooth.ACTION_GATT_CHARACTERISTIC_UPDATE".equals(action)) {
                    callbacks.onWrite(intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_DEVICE_ADDRESS"),
                            intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_CHARACTERISTIC"),
                            intent.getByteArrayExtra("com.lordaza.utils.bluetooth.EXTRA_DATA"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.lordaza.utils.bluetooth.ACTION_GATT_DEVICE_CONNECTED");
        filter.addAction("com.lordaza.utils.bluetooth.ACTION_GATT_DEVICE_DISCONNECTED");
        filter.addAction("com.lordaza.utils.bluetooth.ACTION_GATT_CONNECTION_FAILED");
        filter.addAction("com.lordaza.utils.bluetooth.ACTION_GATT_CHARACTERISTIC_UPDATE");
        activity.registerReceiver(receiver, filter);
    }

    public void start() {
        init();
    }

    public void release() {
        stopScan();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        if (listener == callbacks) listener = null;
        if (dialog != null) dialog.dismiss();
    }

    public void stop() {
        release();
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Switching on or off turns Bluetooth on or off, with a progress dialog until it has. */
    public CompoundButton.OnCheckedChangeListener getCheckedChangeListener(final CompoundButton button) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || isChecked == adapter.isEnabled()) return;
                button.setEnabled(false);
                dialog = ProgressDialog.show(activity, null, activity.getString(R.string.com_lordaza_utils_loading), true);
                boolean started = isChecked ? adapter.enable() : adapter.disable();
                if (!started) {
                    dialog.dismiss();
                    button.setEnabled(true);
                    button.setChecked(!isChecked);
                }
            }
        };
    }

    public CompoundButton.OnCheckedChangeListener getSwitchListener(CompoundButton button) {
        return getCheckedChangeListener(button);
    }

    @Nullable
    public ProgressDialog getDialog() {
        return dialog;
    }

    @Nullable
    public ProgressDialog getProgressDialog() {
        return dialog;
    }

    /** Scans for an accepted device; the one found is stored and handed to the connection service. */
    @SuppressWarnings("deprecation")
    public void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || scanning) return;
        setListener(callbacks);
        scanning = true;
        dialog = ProgressDialog.show(activity, null, activity.getString(R.string.com_lordaza_utils_bluetooth_device_searching), true);
        adapter.startLeScan(scanCallback);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanning) {
                    stopScan();
                    if (dialog != null) dialog.dismiss();
                    callbacks.onStatus(BluetoothAdapter.ERROR);
                }
            }
        }, SCAN_MS);
    }

    @SuppressWarnings("deprecation")
    private void stopScan() {
        if (!scanning) return;
        scanning = false;
        handler.removeCallbacksAndMessages(null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.stopLeScan(scanCallback);
    }

    private void onScanFinished() {
        onScanStopped();
    }

    /** Called when the device just found and stored then fails to connect. */
    protected void onScanStopped() {
        Logger2.debug(TAG, "scan stopped, found: " + lastFoundDevice);
    }

    protected boolean isDeviceAccepted(BluetoothDevice device) {
        return isSupportedDevice(device);
    }

    protected boolean isSupportedDevice(BluetoothDevice device) {
        return false;
    }

    /** Keeps the device found under the subclass's storage key. */
    protected void onDeviceFound(BluetoothDevice device) {
        lastFoundDevice = device;
        cachedDevice = device;
        if (getStorageKey() != null) new PreferenceStore(activity).putObject(getStorageKey(), device);
    }

    protected String getStorageKey() {
        return getDeviceStorageKey();
    }

    protected String getDeviceStorageKey() {
        return null;
    }
}
