/*
 * Lets the user switch Bluetooth on with a checkbox and then connect a locator device. onCreate
 * builds a LocatorDeviceStore with this fragment as its callback target, so the store must exist
 * before onCreateView binds views that read it. The store reports adapter state changes through
 * onStatus, which re-syncs the checkbox, shows the connect button and starts LcBluetoothService
 * once Bluetooth is on. onReady closes the screen after a connection, and onDestroy releases the
 * store.
 */
package com.lordaza.locator.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lordaza.locator.LocatorActivity;
import com.lordaza.locator.R;
import com.lordaza.locator.bluetooth.LcBluetoothService;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.utils.bluetooth.LeBluetoothService;
import com.lordaza.utils.ToastUtils;

public class ConnectDeviceFragment extends Fragment implements LeBluetoothService.BluetoothCallbacks {
    /**
     * Assigned in onCreate by casting the host, so a host that is not a LocatorActivity throws
     * ClassCastException there.
     */
    protected LocatorActivity activity;
    protected LocatorDeviceStore bluetooth;
    protected CheckBox bluetoothCheckBox;
    protected Button connectButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LocatorActivity) getActivity();
        // Passing this fragment makes the store's status, ready and disconnect events arrive in
        // the callback methods below.
        bluetooth = new LocatorDeviceStore(activity, this);
        bluetooth.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_lordaza_locator_fr_connect_device, container, false);
        bindViews(view);
        activity.onFragmentViewCreated(this, view);
        return view;
    }

    protected void bindViews(View view) {
        bluetoothCheckBox = (CheckBox) view.findViewById(R.id.lc_device_connect_bt_check);
        connectButton = (Button) view.findViewById(R.id.lc_device_connect_button);

        // The initial state comes from the store; afterwards only onStatus changes it.
        bluetoothCheckBox.setChecked(bluetooth.isEnabled());
        bluetoothCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle advances the tutorial first, then hands the event to the listener
                // the store supplies for this checkbox.
                if (activity.getTutorial() != null) {
                    activity.getTutorial().advance((Integer) null);
                }
                bluetooth.getCheckedChangeListener(bluetoothCheckBox).onCheckedChanged(buttonView, isChecked);
            }
        });

        // INVISIBLE rather than GONE keeps the button's layout space while Bluetooth is off.
        connectButton.setVisibility(bluetoothCheckBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connect request is issued before the tutorial step advances.
                bluetooth.connect();
                if (activity.getTutorial() != null) {
                    activity.getTutorial().advance((Integer) null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards the release in case onCreate never assigned the store.
        if (bluetooth != null) {
            bluetooth.release();
        }
    }

    @Override
    public void onStatus(int status) {
        // Only the settled on/off states re-enable the switch; transitional states keep it disabled
        if (status == BluetoothAdapter.STATE_ON || status == BluetoothAdapter.STATE_OFF) {
            boolean isEnabled = status == BluetoothAdapter.STATE_ON;

            bluetoothCheckBox.setEnabled(true);
            // setChecked fires any attached listener, so it is detached first; otherwise this
            // programmatic update would advance the tutorial and re-run the store's toggle logic,
            // and the same listener is reattached afterwards.
            bluetoothCheckBox.setOnCheckedChangeListener(null);
            bluetoothCheckBox.setChecked(isEnabled);
            bluetoothCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (activity.getTutorial() != null) {
                        activity.getTutorial().advance((Integer) null);
                    }
                    bluetooth.getCheckedChangeListener(bluetoothCheckBox).onCheckedChanged(buttonView, isChecked);
                }
            });

            connectButton.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE);

            if (isEnabled) {
                // Started on every STATE_ON report; repeated startService calls on a running
                // service only deliver another start command.
                activity.startService(new Intent(activity, LcBluetoothService.class));
            }

            // Any dialog the store opened is closed once the adapter has settled on either state.
            if (bluetooth.getDialog() != null) {
                bluetooth.getDialog().dismiss();
            }
        }
        else {
            bluetoothCheckBox.setEnabled(false);
        }
    }

    @Override
    public void onDeviceRemoved(int position) {

    }

    @Override
    public void onReady() {
        // Acts only while the checkbox shows Bluetooth on: it confirms with a toast, refreshes the
        // activity and pops this fragment off the back stack.
        if (bluetoothCheckBox.isChecked()) {
            ToastUtils.show(activity, getString(R.string.com_lordaza_utils_device_connected));
            activity.refresh();
            activity.onBackPressed();
        }

    }

    @Override
    public void onWrite(String deviceAddress, String characteristicUuid, byte[] characteristicValue) {

    }

    @Override
    public void onDisconnected() {

    }
}
