package com.lordaza.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.app.Activity;
import android.content.DialogInterface;
import android.app.NotificationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lordaza.locator.bluetooth.LcBluetoothService;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.DeviceColor;
import com.lordaza.locator.device.DeviceType;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.locator.fragment.ConnectDeviceFragment;
import com.lordaza.locator.fragment.DevicesFragment;
import com.lordaza.locator.fragment.EditDeviceFragment;
import com.lordaza.locator.fragment.PreferencesFragment;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.tutorial.TutorialBuilder;
import com.lordaza.locator.fragment.ViewDeviceFragment;
import com.lordaza.locator.fragment.MapFragment;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.RingtonePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class LocatorTest extends HostSession {
    private GoogleMap map;
    private LcBluetoothService service;

    @Before
    public void forgetTags() throws Exception {
        // The store keeps its list for the process; Robolectric clears only the preferences.
        Field cached = LocatorDeviceStore.class.getDeclaredField("devices");
        cached.setAccessible(true);
        cached.set(null, null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppConstants.Keys.cipherKey = 97;
    }

    /** The tag's signal as the phone's next RSSI poll (every 750 ms for one tag) reads and broadcasts it. */
    void reading(BluetoothGatt gatt, int rssi) {
        shadowOf(gatt).setRssi(rssi);
        int sent = rssiBroadcasts();
        for (int i = 0; i < 200 && rssiBroadcasts() == sent; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private int rssiBroadcasts() {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.lordaza.utils.bluetooth.BROADCAST_RSSI".equals(sent.getAction())) count++;
        }
        return count;
    }

    /** A tag as the adapter sees it: an address and the name it advertises. */
    static BluetoothDevice tag(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Stores tags as an earlier session of the locator left them. */
    private void storeTags(LocatorDevice... tags) throws Exception {
        List<LocatorDevice> list = new ArrayList<>();
        for (LocatorDevice tag : tags) list.add(tag);
        new PreferenceStore(app, false).put("bluetooth.device.LOCATOR", list);
        forgetTags();
    }

    private LocatorDevice stored(BluetoothDevice device, boolean inRange, int averageRssi) {
        LocatorDevice tag = new LocatorDevice(device.getName(), app);
        tag.setDevice(device);
        tag.setType(DeviceType.getType(device));
        tag.setInRange(inRange);
        tag.setAverageRSSI3(averageRssi);
        LocatorDeviceStore.getDevices(app).add(tag);
        return tag;
    }

    /** The dashboard opens the locator once location is granted; the phone stands at 51.5, -0.12. */
    private GoogleLocatorActivity openLocator() throws Exception {
        DashBoardActivity dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        LocationServices.setLocation(here);
        Intent next = tapService(dashboard, "Locator", GoogleLocatorActivity.class);
        GoogleLocatorActivity locator = Robolectric.buildActivity(GoogleLocatorActivity.class, next).setup().get();
        ((SupportMapFragment) locator.getSupportFragmentManager().findFragmentById(R.id.lc_map)).getMapAsync(m -> map = m);
        waitFor("the phone on the map", () -> map != null && !map.markers.isEmpty());
        return locator;
    }

    /** The connection service as the app started it (Robolectric runs no service by itself). */
    private LcBluetoothService startedService() throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) service = Robolectric.buildService(LcBluetoothService.class, next).create().get();
            service.onStartCommand(next, 0, 1);
        }
        return service;
    }

    /** The tag answers the phone's connection with the services of its kind, then is connected. */
    static BluetoothGatt connectTag(BluetoothDevice device) throws Exception {
        waitFor("the phone to connect", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        String[][] layout = {
                {"0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb"},
                {"00001802-0000-1000-8000-00805f9b34fb", "00002a06-0000-1000-8000-00805f9b34fb"},
                {"52233523-b000-47c5-a6a9-b1833f23b0f2", "52233523-b011-47c5-a6a9-b1833f23b0f2",
                        "52233523-b031-47c5-a6a9-b1833f23b0f2", "52233523-b051-47c5-a6a9-b1833f23b0f2"}};
        for (String[] uuids : layout) {
            boolean xupo = uuids[0].startsWith("5223");
            if (xupo != DeviceType.XUPO.equals(DeviceType.getType(device))) continue;
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuids[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < uuids.length; i++) {
                BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuids[i]),
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                        BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(characteristic);
            }
            shadowOf(gatt).addDiscoverableService(service);
        }
        shadowOf(gatt).setRssi(-60);
        shadowOf(gatt).notifyConnection(device.getAddress());
        waitFor("idle", () -> true);
        return gatt;
    }

    private static View shown(LocatorActivity locator, Class<? extends Fragment> expected) throws Exception {
        waitFor("idle", () -> true);
        Fragment fragment = locator.getCurrentFragment();
        assertEquals(expected, fragment.getClass());
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theLocatorShowsThePhoneAndEveryStoredTagOnTheMapWithDistancesAndRangeCounts() throws Exception {
        stored(tag("AA:BB:CC:DD:EE:01", "iTAG"), true, 75);
        stored(tag("AA:BB:CC:DD:EE:02", "XUPO tag"), true, 92);
        LocatorDevice lost = stored(tag("AA:BB:CC:DD:EE:03", "HIRO"), false, 0);
        lost.setLastPhoneLocation(new com.google.android.gms.maps.model.LatLng(51.4, -0.2));
        storeTags(LocatorDeviceStore.getDevices(app).toArray(new LocatorDevice[0]));

        GoogleLocatorActivity locator = openLocator();
        // The phone in the middle, the lost tag where the phone last had it, a circle per tag in range
        assertEquals(51.5, map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(2, map.markers.size());
        assertEquals(51.4, map.markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(2, map.circles.size());
        assertEquals(2.0, map.circles.get(0).getRadius(), 1e-9);
        assertEquals(5.0, map.circles.get(1).getRadius(), 1e-9);
        assertEquals(DeviceColor.ORANGE.getMarkerColor(), map.circles.get(1).getStrokeColor());

        View list = shown(locator, DevicesFragment.class);
        assertEquals("2", text(list, R.id.lc_devices_header_range_in));
        assertEquals("1", text(list, R.id.lc_devices_header_range_out));

        // The list header opens the map with a tile per tag
        list.findViewById(R.id.lc_devices_header).performClick();
        View tiles = shown(locator, MapFragment.class);
        LinearLayout left = (LinearLayout) tiles.findViewById(R.id.lc_map_status_left);
        LinearLayout right = (LinearLayout) tiles.findViewById(R.id.lc_map_status_right);
        assertEquals("< 2 m", text(left.getChildAt(0), R.id.lc_map_element_distance));
        assertEquals("< 5 m", text(right.getChildAt(0), R.id.lc_map_element_distance));
        assertEquals("HIRO", text(left.getChildAt(1), R.id.lc_map_element_name));
        assertEquals("-", text(left.getChildAt(1), R.id.lc_map_element_distance));
    }

    @Test
    public void aTagFoundByTheScanIsStoredWithTheNextColourAndConnectedOnce() throws Exception {
        BluetoothDevice keys = tag("AA:BB:CC:DD:EE:01", "iTAG");
        stored(keys, true, 70);
        storeTags(LocatorDeviceStore.getDevices(app).toArray(new LocatorDevice[0]));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        GoogleLocatorActivity locator = openLocator();
        startedService();
        connectTag(keys);

        shown(locator, DevicesFragment.class).findViewById(R.id.lc_devices_add).performClick();
        View connect = shown(locator, ConnectDeviceFragment.class);
        CheckBox bluetooth = (CheckBox) connect.findViewById(R.id.lc_device_connect_bt_check);
        assertFalse(bluetooth.isChecked());
        assertEquals(View.INVISIBLE, connect.findViewById(R.id.lc_device_connect_button).getVisibility());
        // Ticked, Bluetooth comes on; the system tells the screen, which starts the service
        bluetooth.setChecked(true);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitFor("idle", () -> true);
        startedService();
        connect.findViewById(R.id.lc_device_connect_button).performClick();

        // Around the phone: headphones, the tag already stored, then a new one
        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        scan.onLeScan(tag("AA:BB:CC:DD:EE:09", "Headphones"), -50, new byte[0]);
        scan.onLeScan(keys, -50, new byte[0]);
        waitFor("idle", () -> true);
        assertEquals(1, LocatorDeviceStore.getDevices(app).size());
        BluetoothDevice bag = tag("AA:BB:CC:DD:EE:02", "XUPO bag");
        scan.onLeScan(bag, -60, new byte[0]);
        scan.onLeScan(bag, -60, new byte[0]);
        // The map asks for distances as the scan hands the tag on, before the service has taken it
        shadowOf(Looper.getMainLooper()).runOneTask();
        app.sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_GET_DISTANCE"));
        connectTag(bag);

        // Connected, the screen goes back to the list with the new tag in range
        View list = shown(locator, DevicesFragment.class);
        assertEquals("2", text(list, R.id.lc_devices_header_range_in));
        forgetTags();
        List<LocatorDevice> tags = LocatorDeviceStore.getDevices(app);
        assertEquals(2, tags.size());
        assertEquals("XUPO bag", tags.get(1).getName());
        assertEquals(DeviceType.XUPO, tags.get(1).getType());
        assertEquals(DeviceColor.ORANGE, tags.get(1).getColor());
        assertEquals("AA:BB:CC:DD:EE:02", tags.get(1).getDevice().getAddress());
    }

    @Test
    public void aTagIsRungRenamedGivenAPhotoAndDeleted() throws Exception {
        BluetoothDevice keys = tag("AA:BB:CC:DD:EE:01", "iTAG");
        stored(keys, true, 70);
        storeTags(LocatorDeviceStore.getDevices(app).toArray(new LocatorDevice[0]));
        GoogleLocatorActivity locator = openLocator();
        startedService();
        BluetoothGatt gatt = connectTag(keys);
        // The service takes writes, drops and removals from the app alone
        int commands = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction("com.lordaza.utils.bluetooth.ACTION_GATT_WRITE_TO_DEVICE")
                    || registered.intentFilter.hasAction("com.lordaza.utils.bluetooth.ACTION_DEVICE_REMOVE")) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.flags & Context.RECEIVER_NOT_EXPORTED);
                commands++;
            }
        }
        assertEquals(2, commands);

        // From the tiles under the map to the tag
        shown(locator, DevicesFragment.class).findViewById(R.id.lc_devices_header).performClick();
        ((LinearLayout) shown(locator, MapFragment.class).findViewById(R.id.lc_map_status_left)).getChildAt(0).performClick();
        View view = shown(locator, ViewDeviceFragment.class);
        assertEquals("Within 1 m", text(view, R.id.lc_view_device_distance));
        view.findViewById(R.id.lc_view_device_action_button).performClick();
        waitFor("the ring written to the tag", () -> shadowOf(gatt).getLatestWrittenBytes() != null);
        // The Immediate Alert's high alert, then the button offers to cancel
        assertEquals(2, shadowOf(gatt).getLatestWrittenBytes()[0]);
        waitFor("the cancel button", () -> "Cancel".equals(text(view, R.id.lc_view_device_action_button)));
        view.findViewById(R.id.lc_view_device_action_button).performClick();
        waitFor("the alarm stopped", () -> shadowOf(gatt).getLatestWrittenBytes()[0] == 0);

        view.findViewById(R.id.lc_view_device_edit).performClick();
        View edit = shown(locator, EditDeviceFragment.class);
        EditText name = (EditText) edit.findViewById(R.id.lc_device_edit_name);
        name.setText("   ");
        edit.findViewById(R.id.lc_device_edit_save).performClick();
        assertEquals(locator.getString(R.string.com_lordaza_locator_device_save_empty_name), ShadowToast.getTextOfLatestToast());
        // A photo picked in the gallery comes back to the edit screen
        edit.findViewById(R.id.lc_device_edit_image).performClick();
        Intent picker = shadowOf(locator).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(locator).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/photo/7")));
        name.setText(" House keys ");
        edit.findViewById(R.id.lc_device_edit_save).performClick();
        View back = shown(locator, ViewDeviceFragment.class);
        forgetTags();
        assertEquals("House keys", LocatorDeviceStore.getDevices(app).get(0).getName());
        assertEquals("content://media/photo/7", LocatorDeviceStore.getDevices(app).get(0).getPicUri());
        assertEquals("House keys", text(back, R.id.lc_view_device_name));

        // Deleted: gone from the store, and the service lets the tag go
        back.findViewById(R.id.lc_view_device_edit).performClick();
        shown(locator, EditDeviceFragment.class).findViewById(R.id.lc_device_edit_delete).performClick();
        waitFor("the tag let go", () -> shadowOf(gatt).isClosed());
        forgetTags();
        assertTrue(LocatorDeviceStore.getDevices(app).isEmpty());
        assertEquals(locator.getString(R.string.com_lordaza_locator_device_deleted), ShadowToast.getTextOfLatestToast());

        // A ring for the tag let go answers failed
        final Boolean[] rung = {null};
        DeviceType.ITAG.writeToggleAlarm(keys.getAddress(), app, true, result -> rung[0] = result);
        waitFor("the ring's answer", () -> rung[0] != null);
        assertFalse(rung[0]);
    }

    @Test
    public void aTagOutOfReachIsDeletedAndTheOtherKeepsBeingPolled() throws Exception {
        BluetoothDevice keys = tag("AA:BB:CC:DD:EE:01", "iTAG");
        BluetoothDevice wallet = tag("AA:BB:CC:DD:EE:03", "iTAG");
        stored(keys, true, 70);
        stored(wallet, true, 70);
        storeTags(LocatorDeviceStore.getDevices(app).toArray(new LocatorDevice[0]));
        GoogleLocatorActivity locator = openLocator();
        startedService();
        BluetoothGatt keysGatt = connectTag(keys);
        BluetoothGatt walletGatt = connectTag(wallet);
        // The keys drop out of reach a while later, and the user deletes them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        shadowOf(keysGatt).notifyDisconnection(keys.getAddress());
        waitFor("idle", () -> true);

        shown(locator, DevicesFragment.class).findViewById(R.id.lc_devices_header).performClick();
        ((LinearLayout) shown(locator, MapFragment.class).findViewById(R.id.lc_map_status_left)).getChildAt(0).performClick();
        shown(locator, ViewDeviceFragment.class).findViewById(R.id.lc_view_device_edit).performClick();
        shown(locator, EditDeviceFragment.class).findViewById(R.id.lc_device_edit_delete).performClick();
        waitFor("idle", () -> true);
        forgetTags();
        assertEquals(wallet.getAddress(), LocatorDeviceStore.getDevices(app).get(0).getDevice().getAddress());

        // The wallet's signal is still read by the polling, now under its new place
        shadowOf(walletGatt).setRssi(-80);
        boolean polled = false;
        for (int i = 0; i < 200 && !polled; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            polled = shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "com.lordaza.utils.bluetooth.BROADCAST_RSSI".equals(sent.getAction())
                    && sent.getIntExtra("com.lordaza.utils.bluetooth.EXTRA_RSSI", 0) == -80);
        }
        assertTrue(polled);
    }

    @Test
    public void theCalibratedThresholdOfAXupoIsTheOneItsAlarmUses() throws Exception {
        BluetoothDevice bag = tag("AA:BB:CC:DD:EE:02", "XUPO bag");
        stored(bag, true, 70);
        storeTags(LocatorDeviceStore.getDevices(app).toArray(new LocatorDevice[0]));
        GoogleLocatorActivity locator = openLocator();
        startedService();
        BluetoothGatt gatt = connectTag(bag);

        shadowOf(locator).clickMenuItem(R.id.action_calibration);
        Intent next = nextStarted();
        assertEquals(XupoCalibrationActivity.class.getName(), next.getComponent().getClassName());
        XupoCalibrationActivity calibration = Robolectric.buildActivity(XupoCalibrationActivity.class, next).setup().get();
        View button = calibration.findViewById(R.id.lc_calibrationButton);
        button.performClick();
        // Four positions, 14 readings each around -50 dBm with two strays either way
        for (int step = 0; step < 4; step++) {
            button.performClick();
            for (int i = 0; i < 16 && button.getVisibility() != View.VISIBLE; i++) {
                reading(gatt, i == 0 ? -40 : i == 1 ? -41 : i == 2 ? -60 : i == 3 ? -61 : -50);
            }
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        waitFor("the done dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the calibration closed", calibration::isFinishing);
        assertTrue(new PreferenceStore(app).getBoolean("XUPO_CALIBRATION_DONE"));

        // 45 + 50 less one: at -96 dBm the bag is now too far, and the phone makes it ring
        reading(gatt, -96);
        reading(gatt, -96);
        waitFor("the alarm written", () -> shadowOf(gatt).getLatestWrittenBytes().length == 1);
        assertEquals(0, shadowOf(gatt).getLatestWrittenBytes()[0]);
    }

    @Test
    public void theServiceKeepsATagInRangeRingsThePhoneOnItsButtonAndReconnectsAfterADrop() throws Exception {
        BluetoothDevice keys = tag("AA:BB:CC:DD:EE:01", "iTAG");
        stored(keys, true, 70);
        storeTags(LocatorDeviceStore.getDevices(app).toArray(new LocatorDevice[0]));
        // The phone's alarm sound, as the media player finds it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.com_lordaza_utils_locator_ring), true).commit();
        GoogleLocatorActivity locator = openLocator();
        startedService();
        BluetoothGatt gatt = connectTag(keys);

        // The RSSI the service polls, averaged over the last three, becomes the tag's distance
        reading(gatt, -90);
        reading(gatt, -90);
        reading(gatt, -96);
        LocatorDevice tag = LocatorDeviceStore.getDevices(app).get(0);
        assertEquals(92, tag.getAverageRSSI3());
        assertTrue(tag.isInRange());

        // The tag's button rings the phone, a second press stops it
        BluetoothGattCharacteristic button = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"))
                .getCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, button);
        assertTrue(RingtonePlayer.isPlaying());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, button);
        assertFalse(RingtonePlayer.isPlaying());

        // Out of reach a while later: out of range on the screen, retried at once and then every 30 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        shadowOf(gatt).notifyDisconnection(keys.getAddress());
        waitFor("idle", () -> true);
        assertFalse(LocatorDeviceStore.getDevices(app).get(0).isInRange());
        assertEquals("1", text(shown(locator, DevicesFragment.class), R.id.lc_devices_header_range_out));
        assertEquals(2, shadowOf(keys).getBluetoothGatts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Still gone after 10 s: the user is told, and the phone rings as the settings ask
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertTrue(RingtonePlayer.isPlaying());
        assertEquals(2, shadowOf(keys).getBluetoothGatts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, shadowOf(keys).getBluetoothGatts().size());
        // Back in reach: connected again, the ringing stops
        BluetoothGatt again = connectTag(keys);
        assertFalse(RingtonePlayer.isPlaying());

        // The system ends the service: the tag is let go and polled no more
        service.onDestroy();
        assertTrue(shadowOf(again).isClosed());
        int sent = rssiBroadcasts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(sent, rssiBroadcasts());
    }

    @Test
    public void theTutorialGuidesTheFirstTagAndTheSettingsChooseTheRingOnADrop() throws Exception {
        GoogleLocatorActivity locator = openLocator();
        // No tags yet: the tutorial points at the add button, and pressing it finishes that part
        View list = shown(locator, DevicesFragment.class);
        waitFor("the tutorial", () -> locator.getTutorial() != null && locator.getTutorial().isRunning());
        list.findViewById(R.id.lc_devices_add).performClick();
        assertTrue(TutorialBuilder.isCompleted(locator, DevicesFragment.class.getCanonicalName() + "0"));
        shown(locator, ConnectDeviceFragment.class);
        TutorialBuilder pairing = locator.getTutorial();
        locator.onBackPressed();
        shown(locator, DevicesFragment.class);
        // Replayed from the menu
        shadowOf(locator).clickMenuItem(R.id.action_replay_tutorial);
        waitFor("the tutorial again", () -> locator.getTutorial() != pairing && locator.getTutorial().isRunning());

        shadowOf(locator).clickMenuItem(R.id.action_settings);
        Intent next = nextStarted();
        assertEquals(CommonActivity.class.getName(), next.getComponent().getClassName());
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, next).setup().get();
        waitFor("idle", () -> true);
        PreferencesFragment preferences = null;
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferencesFragment) preferences = (PreferencesFragment) fragment;
        }
        String ring = app.getString(R.string.com_lordaza_utils_locator_ring);
        CheckBoxPreference box = (CheckBoxPreference) preferences.findPreference(ring);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(ring, false));
    }
}
