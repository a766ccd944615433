/*
 * Pairs a fitness band over Bluetooth and tracks the connection state. FitnessTrackerBluetooth
 * drives the Bluetooth on/off switch and reports adapter states through onStatus. The connect
 * button first gets permissions and then starts CapetronixBleService. A broadcast receiver listens
 * for connected, connecting and disconnected actions and updates the progress dialog. The
 * preference "com.lordaza.fitnesstracker.capetronix_connected" is the shared flag that decides
 * whether the button connects or disconnects.
 */
package com.lordaza.fitnesstracker;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;

import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.fitnesstracker.bluetooth.FitnessTrackerBluetooth;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Of the BluetoothCallbacks, only onStatus does any work here.
 */
public class ConnectDeviceActivity extends CommonActivity implements LeBluetoothService.BluetoothCallbacks {

    private BroadcastReceiver statusReceiver;
    private PreferenceStore preferences;
    private FitnessTrackerBluetooth bluetoothManager;
    private SwitchCompat bluetoothSwitch;
    private Button connectButton;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_fitnesstracker_connect_device);
        setupActionBar(getString(R.string.com_lordaza_fitnesstracker_fitness_device), true, false, false);

        preferences = new PreferenceStore(this);
        bluetoothManager = new FitnessTrackerBluetooth(this, this);
        // The manager is started before setupViews, because the switch's initial state comes from
        // bluetoothManager.isEnabled().
        bluetoothManager.start();

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bluetoothManager != null) bluetoothManager.stop();
        // The receiver is registered only once startBluetoothService has run, so the null check
        // avoids unregistering one that was never registered.
        if (statusReceiver != null) unregisterReceiver(statusReceiver);
    }

    private void setupViews() {
        CmsThemeHelper.setImageTint(findViewById(R.id.ft_connectBluetoothIcon), 1);
        CmsThemeHelper.setTextColor2((View) findViewById(R.id.ft_connectBluetoothText), 1);

        bluetoothSwitch = (SwitchCompat) findViewById(R.id.ft_connectBluetoothSwitch);
        CmsThemeHelper.tintSwitch(findViewById(R.id.ft_connectBluetoothSwitch), 1);
        bluetoothSwitch.setChecked(bluetoothManager.isEnabled());
        // The switch listener comes from the manager and is passed the switch, so toggling it
        // changes the adapter through the manager.
        bluetoothSwitch.setOnCheckedChangeListener(bluetoothManager.getSwitchListener(bluetoothSwitch));

        CmsThemeHelper.setImageTint(findViewById(R.id.ft_connectBluetoothIcon2), 1);
        connectButton = (Button) findViewById(R.id.ft_connectBluetoothButton);
        // The connect button is hidden while Bluetooth is off and shown again by onStatus when the
        // adapter turns on.
        connectButton.setVisibility(bluetoothSwitch.isChecked() ? View.VISIBLE : View.INVISIBLE);

        // The label follows the stored flag. setupViews runs again after a disconnect broadcast,
        // so the label changes back to connect.
        if (preferences.contains("com.lordaza.fitnesstracker.capetronix_connected"))
            connectButton.setText(R.string.com_lordaza_utils_disconnect);
        else connectButton.setText(R.string.com_lordaza_fitnesstracker_connect);

        // SKIPPABLE is set by DetailsActivity on first-time setup, and in that case a connect also
        // goes on to FTMainActivity.
        if (getIntent().getBooleanExtra("SKIPPABLE", false)) {
            findViewById(R.id.ft_connectSkipButton).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.ft_connectBluetoothButton) {
            List<String> permissions = new ArrayList<>();
            // Fine and coarse location are added to the helper's base permission list before the
            // single request.
            permissions.addAll(Arrays.asList(PermissionHelper.getPermissions()));
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            // When this call returns true the service starts at once. Otherwise the result arrives
            // in onRequestPermissionsResult under the same request code 0.
            if (PermissionHelper.requestPermissions(this, permissions.toArray(new String[0]), 0)) {
                startBluetoothService();
            }
        }

        else if (view.getId() == R.id.ft_connectSkipButton) {
            startActivity(new Intent(this, FTMainActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 0) {
            // If any permission is denied, nothing starts and the user has to tap connect again.
            if (PermissionHelper.allGranted(grantResults)) {
                startBluetoothService();
            }
        }
    }

    private void startBluetoothService() {
        final Intent serviceIntent = new Intent(this, CapetronixBleService.class);

        serviceIntent.putExtra("USER_PROFILE", FTMainActivity.createDeviceConfig(this));

        // The receiver is built only on the first call and keeps that call's serviceIntent.
        // stopService identifies the service by its component class, so the captured intent still
        // works later.
        if (statusReceiver == null) {
            statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("BLUETOOTH_CAPETRONIX_CONNECTED")) {
                        displayNotPileableToast(R.string.com_lordaza_utils_device_connected);
                        preferences.putBoolean("com.lordaza.fitnesstracker.capetronix_connected", true);
                        if (getIntent().getBooleanExtra("SKIPPABLE", false)) {
                            startActivity(new Intent(ConnectDeviceActivity.this, FTMainActivity.class));
                        }
                        // The activity finishes before the dialog is dismissed. The dialog field
                        // was set by the startBluetoothService call that showed it.
                        finish();
                        progressDialog.dismiss();
                    }

                    else if (intent.getAction().equals("BLUETOOTH_CAPETRONIX_DISCONNECTED")) {
                        preferences.remove("com.lordaza.fitnesstracker.capetronix_connected");
                        // Stopping the service and rebuilding the views resets the button to its
                        // connect state.
                        stopService(serviceIntent);
                        setupViews();
                        progressDialog.dismiss();
                    }

                    else if (intent.getAction().equals("BLUETOOTH_CAPETRONIX_CONNECTING")) {
                        progressDialog.setMessage(getString(R.string.com_lordaza_utils_bluetooth_device_connecting));
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("BLUETOOTH_CAPETRONIX_CONNECTED");
            filter.addAction("BLUETOOTH_CAPETRONIX_CONNECTING");
            filter.addAction("BLUETOOTH_CAPETRONIX_DISCONNECTED");
            registerReceiver(statusReceiver, filter);
        }

        // When the flag is already set, the same service start carries DISCONNECT=true instead of
        // starting a search.
        if (preferences.contains("com.lordaza.fitnesstracker.capetronix_connected")) {
            serviceIntent.putExtra("DISCONNECT", true);
            progressDialog = ApiRequestHandler.createProgressDialog(this, R.string.com_lordaza_utils_bluetooth_device_disconnecting);
        } else {
            progressDialog = ApiRequestHandler.createProgressDialog(this, R.string.com_lordaza_utils_bluetooth_device_searching);
            // Give up the search if no device has connected after 15 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again when the delay ends, because a connected broadcast
                    // in the meantime sets it and cancels this fallback.
                    if (!preferences.contains("com.lordaza.fitnesstracker.capetronix_connected")) {
                        progressDialog.dismiss();
                        // The timeout stops the search by sending the service a DISCONNECT start.
                        // The extra is added after the original start below, so the first start
                        // does not carry it.
                        serviceIntent.putExtra("DISCONNECT", true);
                        startService(serviceIntent);
                        displayNotPileableToast(R.string.com_lordaza_utils_bluetooth_device_connection_failed);
                    }
                }
            }, 15000);
        }
        progressDialog.show();
        startService(serviceIntent);
    }

    @Override
    public void onStatus(int status) {
        // Only the settled on and off states update the switch. Other adapter states disable it
        // until the change finishes.
        if (status == BluetoothAdapter.STATE_ON || status == BluetoothAdapter.STATE_OFF) {
            boolean enabled = status == BluetoothAdapter.STATE_ON;
            bluetoothSwitch.setEnabled(true);
            // The listener is removed during setChecked so that this programmatic change does not
            // fire the manager's listener and toggle the adapter again.
            bluetoothSwitch.setOnCheckedChangeListener(null);
            bluetoothSwitch.setChecked(enabled);
            bluetoothSwitch.setOnCheckedChangeListener(bluetoothManager.getSwitchListener(bluetoothSwitch));
            connectButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

            // Dismisses the dialog the manager may have shown while the adapter was switching.
            if (bluetoothManager.getProgressDialog() != null) {
                bluetoothManager.getProgressDialog().dismiss();
            }
        } else {
            bluetoothSwitch.setEnabled(false);
        }
    }

    @Override
    public void onWrite(String serviceUUID, String characteristicUUID, byte[] data) {}

    @Override
    public void onDeviceRemoved(int position) {}

    @Override
    public void onReady() {}

    @Override
    public void onDisconnected() {}
}
