package com.lordaza.keepmesafe.bluetooth;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lordaza.keepmesafe.KeepMeSafeActivity;
import com.lordaza.keepmesafe.R;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.datastore.ApiRequestHandler;

/**
 * The Pebble panic button of Keep Me Safe: pairs it (a bonded Pebble is taken as it is, else one
 * is searched for and bonded), remembers its address, and tells the screen about the Bluetooth
 * adapter's state, the button's bond state and its connection.
 */
public class BluetoothManager {

    /**
     * What the Keep Me Safe screen hears from the Bluetooth adapter and the paired button.
     */
    public interface Callbacks {
        void onBluetoothStateChanged(int newState);

        void onBondStateChanged(int bondState);

        void onReady();

        void onDisconnected();

        void onWrite(String serviceUuid, String characteristic, byte[] value);
    }

    static final String DEVICE_ADDRESS = "com.lordaza.keepmesafe.pebble_address";
    static final String CAPETRONIX_CONNECTED = "com.lordaza.keepmesafe.capetronix_connected";
    static final String DEVICE_NAME_PREFIX = "Pebble";

    private final KeepMeSafeActivity activity;
    private final Callbacks callbacks;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BroadcastReceiver receiver;
    private ProgressDialog pairingDialog;
    private boolean bonding;

    public BluetoothManager(KeepMeSafeActivity activity, Callbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    /**
     * Starts listening to the adapter, to the bonding and to the button's connection.
     */
    public void initialize() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    callbacks.onBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    return;
                }
                if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    if (!bonding) dismissPairingDialog();
                    return;
                }
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    if (isPanicButton(device)) {
                        adapter.cancelDiscovery();
                        bonding = device.createBond();
                    }
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    if (isPanicButton(device)) {
                        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                        if (state == BluetoothDevice.BOND_BONDED) {
                            new PreferenceStore(activity).putString(DEVICE_ADDRESS, device.getAddress());
                        }
                        if (state != BluetoothDevice.BOND_BONDING) dismissPairingDialog();
                        callbacks.onBondStateChanged(state);
                    }
                } else if (device != null && device.getAddress().equals(new PreferenceStore(activity).getString(DEVICE_ADDRESS))) {
                    if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) callbacks.onReady();
                    else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) callbacks.onDisconnected();
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        activity.registerReceiver(receiver, filter);
    }

    public void release() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
        dismissPairingDialog();
    }

    private static boolean isPanicButton(BluetoothDevice device) {
        return device != null && device.getName() != null && device.getName().startsWith(DEVICE_NAME_PREFIX);
    }

    /**
     * A panic button is connected: the paired Pebble is still bonded, or the Capetronix wristband
     * connected.
     */
    public static boolean isDeviceConnected(Context context) {
        return isPaired(context) || new PreferenceStore(context).getBoolean(CAPETRONIX_CONNECTED);
    }

    private static boolean isPaired(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String address = new PreferenceStore(context).getString(DEVICE_ADDRESS);
        if (adapter == null || address == null || !adapter.isEnabled()) return false;
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equals(device.getAddress())) return true;
        }
        return false;
    }

    public boolean isBluetoothSupported() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isDevicePaired() {
        return isPaired(activity);
    }

    /**
     * Takes a Pebble that is already bonded, else searches for one; a found Pebble is bonded and
     * the bond state comes back through onBondStateChanged.
     */
    public void pairDevice() {
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (isPanicButton(device)) {
                new PreferenceStore(activity).putString(DEVICE_ADDRESS, device.getAddress());
                callbacks.onBondStateChanged(BluetoothDevice.BOND_BONDED);
                return;
            }
        }
        pairingDialog = ApiRequestHandler.createProgressDialog(activity, R.string.com_lordaza_keepmesafe_bluetooth_device_pairing);
        pairingDialog.show();
        bonding = false;
        adapter.startDiscovery();
    }

    /**
     * Forgets the panic button, so that it no longer counts as connected.
     */
    public void disconnectDevice() {
        PreferenceStore prefs = new PreferenceStore(activity);
        prefs.remove(DEVICE_ADDRESS);
        prefs.remove(CAPETRONIX_CONNECTED);
        callbacks.onBondStateChanged(BluetoothDevice.BOND_NONE);
    }

    /**
     * Turns Bluetooth on or off as the box is checked; the box stays disabled until the adapter
     * reports its new state.
     */
    public CompoundButton.OnCheckedChangeListener createCheckedChangeListener(final CheckBox checkBox) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setEnabled(false);
                if (isChecked) adapter.enable();
                else adapter.disable();
            }
        };
    }

    /**
     * The dialog shown while a Pebble is searched for and bonded, or null.
     */
    public ProgressDialog getPairingDialog() {
        return pairingDialog;
    }

    private void dismissPairingDialog() {
        if (pairingDialog != null && pairingDialog.isShowing()) pairingDialog.dismiss();
        pairingDialog = null;
    }
}
