package com.lordaza.locator;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.lordaza.locator.bluetooth.LcBluetoothService;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.locator.fragment.ConnectDeviceFragment;
import com.lordaza.locator.fragment.DevicesFragment;
import com.lordaza.locator.fragment.EditDeviceFragment;
import com.lordaza.locator.fragment.MapFragment;
import com.lordaza.locator.fragment.ViewDeviceFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.ImageLoader;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.tutorial.ClingDrawer;
import com.lordaza.utils.tutorial.TutorialBuilder;

import java.util.List;

/**
 * The locator screen without its map: a map over the whole screen and, at its foot, a stack of
 * fragments (device list, map tiles, one tag, pairing, editing). It keeps the tags' range and
 * distance up to date from LcBluetoothService's RSSI broadcasts and leaves the drawing to the map
 * implementation.
 */
public abstract class LocatorActivity extends CommonActivity {

    /** Told when the tags' distances have changed. */
    public interface DeviceDistanceRefresher {
        void onDeviceDistanceRefresh();
    }

    /** Selects a tag on the map, or clears the selection with null. */
    public interface SelectionController {
        void setSelected(LocatorDevice device);
    }

    protected LatLng phoneLatLng;
    protected Fragment shownFragment;
    private LocatorDevice selectedDevice;
    private boolean locationUpdateIgnored;
    private TutorialBuilder tutorial;
    private BroadcastReceiver rssiReceiver;

    private final SelectionController selectionController = new SelectionController() {
        @Override
        public void setSelected(LocatorDevice device) {
            setSelectedDevice(device);
            redrawDevices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_locator_activity);
        setupActionBar(UserDetailsModel.getServiceName(this, "serviceLocatorKey"), true, false, false);

        // The dashboard opens the locator only once location is granted.
        setUpLocationServices();
        initMap();

        // Reconnects the stored tags; the service keeps running when the screen closes.
        startService(new Intent(this, LcBluetoothService.class));
        registerRssiReceiver();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lc_fragment_container, new DevicesFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(rssiReceiver);
        super.onDestroy();
    }

    /**
     * Each RSSI broadcast updates its tag: a real reading (negative dBm) puts it in range with the
     * average of its last readings as its distance; the service's markers 1 and 2 (not connected,
     * disconnected) put it out of range, remembering when and where the phone last had it.
     */
    private void registerRssiReceiver() {
        rssiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocatorDevice device = findDevice(intent.getStringExtra("com.lordaza.utils.bluetooth.EXTRA_DEVICE_ADDRESS"));
                if (device == null) {
                    return;
                }
                int rssi = intent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_RSSI", 0);
                if (rssi < 0) {
                    device.setInRange(true);
                    device.setAverageRSSI3(intent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_AVERAGE_3_READINGS_RSSI", -rssi));
                } else if (device.isInRange()) {
                    device.setInRange(false);
                    device.setDisconnectedTimestamp(System.currentTimeMillis());
                    device.setLastPhoneLocation(getPhoneLocation());
                }
                LocatorDeviceStore.persistDevices(LocatorActivity.this);
                refresh();
            }
        };
        registerReceiver(rssiReceiver, new IntentFilter("com.lordaza.utils.bluetooth.BROADCAST_RSSI"));
    }

    private LocatorDevice findDevice(String address) {
        for (LocatorDevice device : getDevices()) {
            if (device.getDevice() != null && device.getDevice().getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    /* ***************************** MAP, DRAWN BY THE IMPLEMENTATION ***************************** */

    /** Prepares location updates; must run before onStart. */
    protected void setUpLocationServices() {
    }

    protected abstract void initMap();

    public abstract void redrawDevices();

    public abstract void onDeviceUpdated(LocatorDevice device);

    public abstract void resetCamera();

    public abstract void focusDevice(LocatorDevice device);

    public abstract void enableFollowMode();

    /* ***************************** STATE ***************************** */

    public LatLng getPhoneLocation() {
        return phoneLatLng;
    }

    public void setPhoneLocation(LatLng phoneLatLng) {
        this.phoneLatLng = phoneLatLng;
    }

    public LocatorDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(LocatorDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public SelectionController getSelectionController() {
        return selectionController;
    }

    public List<LocatorDevice> getDevices() {
        return LocatorDeviceStore.getDevices(this);
    }

    public boolean isLocationUpdateIgnored() {
        return locationUpdateIgnored;
    }

    public void setLocationUpdateIgnored(boolean locationUpdateIgnored) {
        this.locationUpdateIgnored = locationUpdateIgnored;
    }

    /* ***************************** FRAGMENTS ***************************** */

    @Override
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.lc_fragment_container);
    }

    /** Each fragment reports its view here: it becomes the shown one and gets its tutorial once. */
    public void onFragmentViewCreated(Fragment fragment, View view) {
        shownFragment = fragment;
        String name = tutorialName(fragment);
        if (!TutorialBuilder.isCompleted(this, name)) {
            showTutorial(view, name);
        }
    }

    private String tutorialName(Fragment fragment) {
        String name = fragment.getClass().getCanonicalName();
        if (fragment instanceof DevicesFragment) {
            name += getDevices().size() > 0 ? "1" : "0";
        }
        return name;
    }

    /** Redraws the map and the shown fragment after the tags have changed. */
    public void refresh() {
        redrawDevices();
        if (shownFragment instanceof DeviceDistanceRefresher && shownFragment.getView() != null) {
            ((DeviceDistanceRefresher) shownFragment).onDeviceDistanceRefresh();
        }
        supportInvalidateOptionsMenu();
    }

    /** The device list takes half the screen; the map tiles only their own height. */
    public void setDeviceListVisible(boolean visible) {
        View container = findViewById(R.id.lc_fragment_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = visible ? getResources().getDisplayMetrics().heightPixels / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
    }

    /** The list header opens the map with the tags as tiles under it; back returns to the list. */
    public void onDevicesHeaderClick() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.map_slide_in, R.anim.map_slide_out, R.anim.map_slide_out_reverse, R.anim.map_slide_in_reverse)
                .replace(R.id.lc_fragment_container, new MapFragment())
                .addToBackStack(String.valueOf(System.currentTimeMillis()))
                .commit();
    }

    public void showMap() {
        setDeviceListVisible(false);
        setSelectedDevice(null);
        resetCamera();
        redrawDevices();
    }

    public void showDevice(LocatorDevice device) {
        setDeviceListVisible(false);
        // The map draws once it knows where the phone is.
        if (getPhoneLocation() != null) {
            onDeviceUpdated(device);
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /** A photo picked on the edit screen (request 1) becomes that screen's new tag picture. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && fragment instanceof EditDeviceFragment) {
            EditDeviceFragment editFragment = (EditDeviceFragment) fragment;
            String picUri = ImageLoader.getInstance().getImagePath(this, data.getData());
            editFragment.setPicUri(picUri);
            ImageLoader.getInstance().loadImage(this, editFragment.getImageView(), picUri, false, 0);
        }
    }

    /* ***************************** TUTORIAL ***************************** */

    public TutorialBuilder getTutorial() {
        return tutorial;
    }

    /**
     * Shows the tutorial of a screen, by the shown fragment's name: how to add a tag, the list, how
     * to pair, how to ring and edit a tag. Screens without one show nothing.
     */
    public void showTutorial(View view, String name) {
        if (view == null) {
            return;
        }
        TutorialBuilder builder = new TutorialBuilder(this, name);
        if (name.equals(DevicesFragment.class.getCanonicalName() + "0")) {
            addStep(builder, R.string.com_lordaza_locator_tutorial_add_title, R.string.com_lordaza_locator_tutorial_add_body, view.findViewById(R.id.lc_devices_add));
        } else if (name.equals(DevicesFragment.class.getCanonicalName() + "1")) {
            addStep(builder, R.string.com_lordaza_locator_tutorial_list_title, R.string.com_lordaza_locator_tutorial_list_body, view.findViewById(R.id.lc_devices_header));
            addStep(builder, R.string.com_lordaza_locator_tutorial_add_title, R.string.com_lordaza_locator_tutorial_add_body, view.findViewById(R.id.lc_devices_add));
        } else if (name.equals(ConnectDeviceFragment.class.getCanonicalName())) {
            addStep(builder, R.string.com_lordaza_locator_tutorial_bluetooth_title, R.string.com_lordaza_locator_tutorial_bluetooth_body, view.findViewById(R.id.lc_device_connect_bt_check));
            addStep(builder, R.string.com_lordaza_locator_tutorial_connect_title, R.string.com_lordaza_locator_tutorial_connect_body, view.findViewById(R.id.lc_device_connect_button));
        } else if (name.equals(ViewDeviceFragment.class.getCanonicalName())) {
            addStep(builder, R.string.com_lordaza_locator_tutorial_ring_title, R.string.com_lordaza_locator_tutorial_ring_body, view.findViewById(R.id.lc_view_device_action_button));
            addStep(builder, R.string.com_lordaza_locator_tutorial_edit_title, R.string.com_lordaza_locator_tutorial_edit_body, view.findViewById(R.id.lc_view_device_edit));
        } else {
            return;
        }
        tutorial = builder.start();
    }

    private void addStep(TutorialBuilder builder, int title, int body, View anchor) {
        builder.addSimpleStep(getString(title), getString(body), anchor, ClingDrawer.Shape.CIRCLE, false, -1);
    }
}
