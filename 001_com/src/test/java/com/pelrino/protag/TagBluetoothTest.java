package com.pelrino.protag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelrino.protag.alarm.AlarmDialogOutOfRange;
import com.pelrino.protag.bluetooth.ble.BLEScanService;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.location.LocationService;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.ui.ImageChooserActivity;
import com.pelrino.protag.ui.MainActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.adding.AddProtagActivity;
import com.pelrino.protag.ui.adding.ChooseProtagToAddActivity;
import com.pelrino.protag.ui.adding.InstructionActivity;
import com.pelrino.protag.ui.common_protag_activity.SpinnerRow;
import com.pelrino.protag.ui.common_protag_activity.TextInputRow;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.HostSession;

/** The tag library's Bluetooth side, from the dashboard, with Robolectric's Bluetooth shadows playing the tags. */
@RunWith(RobolectricTestRunner.class)
public class TagBluetoothTest extends HostSession {
    private BluetoothAdapter adapter;

    /** The library keeps its state in statics and singletons; each test starts from a fresh process's. */
    @Before
    public void freshLibrary() throws Exception {
        WalletLocatorTest.freshLibrary(app);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /** From the dashboard (Wallet Locator service) to the library's main screen, classic list, tutorial done. */
    private MainActivity openWalletLocator() throws Exception {
        return openWalletLocator(true);
    }

    private MainActivity openWalletLocator(boolean classic) throws Exception {
        AppPreferences.getInstance().setChoiceOfInterface(classic);
        AppPreferences.getInstance().setTutorialFlag(true);
        tapService(logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1"), "Wallet Locator");
        return open(MainActivity.class);
    }

    /** The next activity of that class the app starts, set up. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        Intent next;
        do {
            next = nextStarted();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName()));
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        opened.add(controller);
        return controller.get();
    }

    private final List<org.robolectric.android.controller.ActivityController<?>> opened = new ArrayList<>();

    /** From the first tag of the main list to its details and their radar button: answers the radar. */
    private <T extends Activity> T openRadar(MainActivity main, Class<T> type) throws Exception {
        ListView list = (ListView) main.findViewById(com.pelrino.protag.ui.R.id.listview_main_classic);
        list.getAdapter().getView(1, null, list).findViewById(com.pelrino.protag.ui.R.id.protag_classic_enter).performClick();
        com.pelrino.protag.ui.protag_status_actions.DetailProtag details = open(com.pelrino.protag.ui.protag_status_actions.DetailProtag.class);
        ((com.pelrino.protag.ui.protag_status_actions.DetailProtagButton) field(details, "radarButton")).getRootView().performClick();
        return open(type);
    }

    /** The screens close, so that no radar keeps polling its tag after the test. */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    /** Creates the scan and location services the app asked for; the scanner's callbacks then hear the tags. */
    private void runServices() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(BLEScanService.class.getName())) {
                Robolectric.buildService(BLEScanService.class, next).create().startCommand(0, 1);
            } else if (next.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, next).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone gets a location fix. */
    private void fix() {
        fix(0);
    }

    /** The phone gets a location fix that is that old. */
    private void fix(long age) {
        runServices();
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(1.2903);
        here.setLongitude(103.8519);
        here.setAccuracy(8);
        here.setTime(System.currentTimeMillis() - age);
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tag advertises at that signal strength. */
    private void advertise(String mac, int rssi) throws Exception {
        runServices();
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) new byte[]{2, 1, 6});
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), record, rssi, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tag answers (or drops) the phone's GATT link. */
    private void link(String mac, boolean up) {
        for (BluetoothGatt gatt : new ArrayList<>(shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts())) {
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                    up ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Time passes: the library's tasks scheduled on the alarm clock within that time run. */
    private void after(long millis) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + millis) alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    private List<JSONObject> actions(String actionType) throws Exception {
        return WalletLocatorTest.actions(server, actionType);
    }

    /** Pairs a tag through the adding screens; answers the card. */
    private ProtagCard pair(MainActivity main, String mac, String type, String name, boolean withZoneAndPhoto) throws Exception {
        ListView list = (ListView) main.findViewById(com.pelrino.protag.ui.R.id.listview_main_classic);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ChooseProtagToAddActivity choose = open(ChooseProtagToAddActivity.class);
        ((TextInputRow) field(choose, "nameField")).setText(name);
        ((SpinnerRow) field(choose, "itemTypeSpinner")).setSelection(1);
        SpinnerRow tagType = field(choose, "protagTypeSpinner");
        for (int i = 0; !type.equals(tagType.getSelectedText()); i++) tagType.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        if (withZoneAndPhoto) {
            ((View) field(field(choose, "wifiZoneCheckBox"), "checkBox")).performClick();
            android.app.AlertDialog zones = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView items = zones.getListView();
            items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
            zones.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            choose.findViewById(com.pelrino.protag.ui.R.id.linearlayout_common_protag_activity_header_icon).performClick();
            ImageChooserActivity chooser = open(ImageChooserActivity.class);
            chooser.onActivityResult(4251, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        choose.onNext(null);
        open(InstructionActivity.class).onNext(null);
        AddProtagActivity adding = open(AddProtagActivity.class);
        if (type.equals("G1")) { // a classic Bluetooth tag: found by discovery, reached over an RFCOMM socket
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac))
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
            waitFor("the G1 connected", () -> CardManager.getInstance().getCardByAddress(mac) != null);
        } else {
            advertise("C0:FF:EE:00:10:99", -90); // another tag, across the room
            advertise(mac, -50); // the one held next to the phone
            link(mac, true);
        }
        ProtagCard card = CardManager.getInstance().getCardByAddress(mac);
        assertEquals(ProtagCard.ConnectionState.CONNECTED, card.getConnectionState());
        waitFor("the pairing screen to close", () -> {
            fix();
            return adding.isFinishing();
        });
        return card;
    }

    @Test
    public void aTagFoundByTheScanIsPairedSavedAndSynced() throws Exception {
        MainActivity main = openWalletLocator();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);

        ProtagCard card = pair(main, "C0:FF:EE:00:10:01", "DUET", "Gym bag", true);
        assertEquals(1, CardManager.getInstance().getCards().size());
        assertEquals(ProtagCard.ProtagType.DUET, card.getType());
        assertEquals(ProtagCard.ConnectionState.CONNECTED, card.getConnectionState());
        assertEquals("Gym bag", card.getName());
        assertEquals(ProtagUiHelper.getItemTypeByIndex(1), card.getCategory());
        assertEquals("\"Home\"", card.getWifiNetworks().get(0));
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(com.pelrino.protag.ui.R.string.key_my_protag_list), "").contains("C0:FF:EE:00:10:01"));
        waitFor("the photo on the server", () -> !actions("updateProtagImage").isEmpty());
        JSONObject info = actions("updateProtagInfo").get(0);
        assertEquals("C0:FF:EE:00:10:01", info.getString("MAC"));
        assertEquals("Gym bag", info.getString("protagName"));
        assertEquals("DUET", info.getString("protagType"));
    }

    @Test
    public void aTagThatDropsRaisesTheOutOfRangeAlarmUntilItIsBack() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        MainActivity main = openWalletLocator();
        ProtagCard card = pair(main, "C0:FF:EE:00:20:01", "ELITE", "Keys", false);
        link("C0:FF:EE:00:20:01", false); // out of range: one more try, then the connect timeout
        assertEquals(ProtagCard.ConnectionState.CONNECTING, card.getConnectionState());
        after(11000);
        assertEquals(ProtagCard.ConnectionState.DISCONNECTED, card.getConnectionState());
        AlarmDialogOutOfRange alarm = open(AlarmDialogOutOfRange.class);
        assertTrue(AlertManager.getInstance().isAlarmActive(AlarmDialogOutOfRange.class));
        android.media.MediaPlayer player = field(AlertManager.getInstance(), "mediaPlayer");
        com.pelrino.protag.managers.AppState.getInstance().setKeepAlive(true); // paused
        com.pelrino.protag.managers.AppState.getInstance().setKeepAlive(false); // and resumed: plays again
        assertTrue(player.isPlaying());

        advertise("C0:FF:EE:00:20:01", -60); // seen again by the scan: connects
        link("C0:FF:EE:00:20:01", true);
        assertEquals(ProtagCard.ConnectionState.CONNECTED, card.getConnectionState());
        assertTrue(alarm.isFinishing());
        assertTrue(!AlertManager.getInstance().isAlarmActive(AlarmDialogOutOfRange.class));
    }

    @Test
    public void theRadarTellsCloserFromFarther() throws Exception {
        MainActivity main = openWalletLocator();
        ProtagCard card = pair(main, "C0:FF:EE:00:30:01", "ELITE", "Bag", false);
        com.pelrino.protag.ui.radar.BLERadarActivity radar = openRadar(main, com.pelrino.protag.ui.radar.BLERadarActivity.class);
        android.widget.TextView title = field(field(radar, "radarView"), "titleView");
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(card.getMacAddress())).getBluetoothGatts().get(0);
        for (int rssi : new int[]{-88, -90, -86, -89, -91, -87, -90, -88}) signal(gatt, rssi);
        assertEquals(app.getString(com.pelrino.protag.ui.R.string.radar_you_are_further), title.getText().toString());
        for (int rssi : new int[]{-50, -48, -52, -47, -51, -49, -50, -48}) signal(gatt, rssi);
        assertEquals(app.getString(com.pelrino.protag.ui.R.string.radar_you_are_closer), title.getText().toString());
        // two dropouts in eight reads are trimmed away: still close
        for (int rssi : new int[]{-55, -54, -56, -55, -54, -56, -97, -99}) signal(gatt, rssi);
        assertEquals(app.getString(com.pelrino.protag.ui.R.string.radar_you_are_closer), title.getText().toString());
    }

    /** The tag answers a signal-strength read. */
    private void signal(BluetoothGatt gatt, int rssi) {
        shadowOf(gatt).setRssi(rssi);
        shadowOf(gatt).getGattCallback().onReadRemoteRssi(gatt, rssi, BluetoothGatt.GATT_SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bluetoothOffDropsTheTagsAndOnConnectsThemAgain() throws Exception {
        MainActivity main = openWalletLocator();
        ProtagCard card = pair(main, "C0:FF:EE:00:70:01", "ELITE", "Wallet", false);
        shadowOf(adapter).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProtagCard.ConnectionState.DISCONNECTED, card.getConnectionState());
        assertTrue(shadowOf(adapter.getRemoteDevice(card.getMacAddress())).getBluetoothGatts().stream().allMatch(g -> shadowOf(g).isClosed()));
        assertEquals(BLEScanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProtagCard.ConnectionState.CONNECTING, card.getConnectionState());
        link(card.getMacAddress(), true);
        assertEquals(ProtagCard.ConnectionState.CONNECTED, card.getConnectionState());
    }

    @Test
    public void aDuetDoublePressRingsThePhone() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        MainActivity main = openWalletLocator();
        AppPreferences.getInstance().setDoublePressForDuetToBuzzPhone(true);
        ProtagCard card = pair(main, "C0:FF:EE:00:40:01", "DUET", "Bag", false);
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(card.getMacAddress())).getBluetoothGatts().get(0);
        android.bluetooth.BluetoothGattCharacteristic button = new android.bluetooth.BluetoothGattCharacteristic(
                java.util.UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, button);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, button);
        open(com.pelrino.protag.alarm.AlarmDialogDuetPress.class);
        assertTrue(AlertManager.getInstance().isAlarmActive(com.pelrino.protag.alarm.AlarmDialogDuetPress.class));
    }

    @Test
    public void theRadarLevelChangesAt60And80DbmOfSignalLoss() throws Exception {
        com.pelrino.protag.ui.radar.BLERadarActivity radar = Robolectric.buildActivity(com.pelrino.protag.ui.radar.BLERadarActivity.class).get();
        java.lang.reflect.Method level = com.pelrino.protag.ui.radar.BLERadarActivity.class.getDeclaredMethod("getRadarLevel", int.class);
        level.setAccessible(true);
        assertEquals("HIGH", level.invoke(radar, -59).toString());
        assertEquals("MID", level.invoke(radar, -60).toString());
        assertEquals("MID", level.invoke(radar, -79).toString());
        assertEquals("LOW", level.invoke(radar, -80).toString());
    }

    /** Seconds until the library's task runs, as set on the alarm clock. */
    private long secondsUntil(Object task) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == task.hashCode()) {
                return Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000.0);
            }
        }
        return -1;
    }

    @Test
    public void reconnectingWaits8sUnderTheAlarm15sInFrontAnd50sBehind() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(adapter).setEnabled(false); // no tries, only their timing
        com.pelrino.protag.managers.ServerManager.getInstance().setToken("token");
        ProtagCard tag = new com.pelrino.protag.bluetooth.connection.EliteProtag("C0:FF:EE:00:80:01");
        CardManager.getInstance().addCard(tag);
        com.pelrino.protag.managers.ReconnectManager reconnect = com.pelrino.protag.managers.ReconnectManager.getInstance();
        reconnect.addToReconnectList(tag);
        reconnect.startReconnecting();
        Object task = field(reconnect, "reconnectTask");
        assertEquals(50, secondsUntil(task));
        com.pelrino.protag.managers.AppState.getInstance().setInForeground(true);
        assertEquals(15, secondsUntil(task));
        AlertManager.getInstance().triggerAlarm(100, false, false, AlarmDialogOutOfRange.class);
        com.pelrino.protag.managers.AppState.getInstance().setInForeground(true);
        assertEquals(8, secondsUntil(task));
        reconnect.removeFromReconnectList(tag);
        assertEquals(-1, secondsUntil(task));
    }

    @Test
    public void theCrowdScanRuns5sThenPauses30sInFrontAnd5MinBehind() throws Exception {
        com.pelrino.protag.managers.CrowdManager crowd = com.pelrino.protag.managers.CrowdManager.getInstance();
        com.pelrino.protag.managers.AppState.getInstance().setInForeground(true);
        crowd.addDevice(new com.pelrino.protag.bluetooth.connection.CrowdProtag("C0:FF:EE:00:90:01", ProtagCard.ProtagType.ELITE));
        assertTrue(BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Crowd));
        after(5000);
        assertTrue(!BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Crowd));
        Object cycle = field(crowd, "crowdScanTask");
        assertEquals(30, secondsUntil(cycle));
        after(30000);
        assertTrue(BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Crowd));
        com.pelrino.protag.managers.AppState.getInstance().setInForeground(false);
        after(5000);
        assertEquals(300, secondsUntil(cycle));
        crowd.stopCrowdScan();
        assertEquals(-1, secondsUntil(cycle));

        // a crowd-list pull clears the crowd within a scan window: the crowd's scanning stops with it
        crowd.addDevice(new com.pelrino.protag.bluetooth.connection.CrowdProtag("C0:FF:EE:00:90:02", ProtagCard.ProtagType.ELITE));
        assertTrue(BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Crowd));
        crowd.clearDevices();
        after(5000);
        assertTrue(!BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Crowd));
    }

    @Test
    public void aLostTagOfTheCrowdHeardNearbyRingsIsLocatedMappedAndReportedFound() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10000, 0));
        String mac = "C0:FF:EE:00:50:01";
        // another user of the service, on their phone, reported their tag lost to the crowd in Singapore
        com.pelrino.protag.managers.ServerManager.getInstance().setToken(logInOnTheServer("dev.two@company.example", "PLACEHOLDER_PASSWORD_1"));
        com.pelrino.protag.bluetooth.connection.EliteProtag lost = new com.pelrino.protag.bluetooth.connection.EliteProtag(mac);
        lost.setName("Red purse");
        lost.setLastKnownLocationDate(hirondelle.date4j.DateTime.now(java.util.TimeZone.getDefault()));
        final int[] answers = new int[1];
        com.pelrino.protag.managers.ServerManager.getInstance().updateProtagStatus(lost, (code, json) -> answers[0]++);
        waitFor("the tag on the server", () -> answers[0] == 1);
        com.pelrino.protag.managers.ServerManager.getInstance().sendCrowdNotification("Red purse", lost, "Singapore", true, "Reward", (code, json) -> answers[0]++);
        waitFor("the lost report", () -> answers[0] == 2);

        // this user's phone, in Singapore, pulled the crowd list after a fix some minutes ago: the crowd scan runs
        MainActivity main = openWalletLocator(false);
        android.location.Address singapore = new android.location.Address(java.util.Locale.UK);
        singapore.setCountryName("Singapore");
        shadowOf((android.location.Geocoder) field(com.pelrino.protag.managers.LocationHelper.getInstance(), "geocoder")).setFromLocation(java.util.Collections.singletonList(singapore));
        final int[] lists = new int[1];
        com.pelrino.protag.managers.CrowdManager.getInstance().addObserver((com.pelrino.protag.observables_and_observers.CrowdManagerObserver) event -> {
            if (event == com.pelrino.protag.observables_and_observers.CrowdManagerObserver.CrowdEvent.LIST_UPDATED) lists[0]++;
        });
        // the login's device info and the main screen's each ask for a fix, then for the crowd list
        waitFor("the crowd lists", () -> {
            fix(300000);
            return lists[0] == 2;
        });
        assertTrue(com.pelrino.protag.managers.CrowdManager.getInstance().findDevice(mac) != null);
        assertEquals("Singapore", actions("pullCrowdList").get(0).getString("crowdCountry"));
        // its scan hears the tag: the found alarm, and the tag is located where this phone is
        advertise(mac, -50);
        com.pelrino.protag.ui.crowd.DialogCrowdFound found = open(com.pelrino.protag.ui.crowd.DialogCrowdFound.class);
        assertTrue(AlertManager.getInstance().isAlarmActive(com.pelrino.protag.ui.crowd.DialogCrowdFound.class));
        // it names the item as its crowd details do, never the app
        android.widget.TextView alarmText = ((android.app.AlertDialog) field(found, "dialog")).findViewById(android.R.id.message);
        waitFor("the item's name", () -> alarmText.getText().toString().contains("Red purse"));
        assertTrue(!alarmText.getText().toString().contains(found.getString(com.pelrino.protag.ui.R.string.app_name)));
        fix();
        waitFor("the crowd location on the server", () -> {
            for (JSONObject update : actions("updateCrowdLocation")) if (update.getString("latitude").equals("1.2903")) return true;
            return false;
        });
        // in reach, it is on the crowd map
        com.pelrino.protag.ui.map.util.GoogleProtagMapFragment fragment = (com.pelrino.protag.ui.map.util.GoogleProtagMapFragment)
                main.getSupportFragmentManager().findFragmentById(com.pelrino.protag.ui.R.id.framelayout_main_map);
        waitFor("the map", () -> field(fragment, "clusterManager") != null);
        ((View) field(field(main, "crowdButton"), "container")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((com.pelrino.maps.wrapper.MapWrapper) field(fragment, "map")).getGoogleMap().markers.size());

        // the alarm's radar button opens its details, and theirs the radar
        ((android.app.AlertDialog) field(found, "dialog")).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        com.pelrino.protag.ui.protag_status_actions.DetailCrowdProtag details = open(com.pelrino.protag.ui.protag_status_actions.DetailCrowdProtag.class);
        android.widget.TextView message = details.findViewById(com.pelrino.protag.ui.R.id.textview_crowd_message);
        waitFor("the crowd message", () -> message.getText().toString().contains("Reward"));
        ((android.view.ViewGroup) details.findViewById(com.pelrino.protag.ui.R.id.linearlayout_detail_protag_buttons)).getChildAt(0).performClick();
        com.pelrino.protag.ui.radar.BLERadarActivity radar = open(com.pelrino.protag.ui.radar.BLERadarActivity.class);
        link(mac, true);
        signal(shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts().get(0), -50);
        radar.onNext(null);
        com.pelrino.protag.ui.crowd.DialogCrowdThankYou thanks = open(com.pelrino.protag.ui.crowd.DialogCrowdThankYou.class);
        ((android.widget.EditText) field(thanks, "nameInput")).setText("Ann");
        ((android.widget.EditText) field(thanks, "contactsInput")).setText("555 0199");
        ((android.app.AlertDialog) field(thanks, "dialog")).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the found report", () -> !actions("reportFoundProtag").isEmpty());
        assertEquals("555 0199", actions("reportFoundProtag").get(0).getString("contactDetails"));
        assertEquals("Ann", actions("reportFoundProtag").get(0).getString("contactName"));
    }

    /** Another phone's login on the server: its access token. */
    private String logInOnTheServer(String email, String password) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/sso/login/user").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(new JSONObject().put("email", email)
                .put("password", java.util.Base64.getEncoder().encodeToString(password.getBytes("UTF-8"))).toString().getBytes("UTF-8"));
        String reply = new String(http.getInputStream().readAllBytes(), "UTF-8");
        return new JSONObject(reply).getJSONObject("data").getJSONObject("accessDetails").getString("access_token");
    }

    /** One of the user's tags, last seen there. */
    private void place(String mac, String name, double lat, double lng) {
        ProtagCard tag = new com.pelrino.protag.bluetooth.connection.EliteProtag(mac);
        tag.setName(name);
        android.location.Location where = new android.location.Location("gps");
        where.setLatitude(lat);
        where.setLongitude(lng);
        tag.setLastKnownLocation(where);
        CardManager.getInstance().addCard(tag);
    }

    @Test
    public void theMapOfMyTagsOrTheCrowdsGroupsNearbyOnesAndItsCalloutListOpensOne() throws Exception {
        MainActivity main = openWalletLocator(false);
        place("C0:FF:EE:00:60:01", "Wallet", 1.29030, 103.85190);
        place("C0:FF:EE:00:60:02", "Keys", 1.29035, 103.85192); // a few metres away
        place("C0:FF:EE:00:60:03", "Bike", 1.39030, 103.85190); // 11 km away
        com.pelrino.protag.ui.map.util.GoogleProtagMapFragment fragment = (com.pelrino.protag.ui.map.util.GoogleProtagMapFragment)
                main.getSupportFragmentManager().findFragmentById(com.pelrino.protag.ui.R.id.framelayout_main_map);
        waitFor("the map", () -> field(fragment, "clusterManager") != null);
        fragment.stop();
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.gms.maps.GoogleMap google = ((com.pelrino.maps.wrapper.MapWrapper) field(fragment, "map")).getGoogleMap();
        google.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(1.33, 103.85), 14));
        shadowOf(Looper.getMainLooper()).idle(); // the user zooms in on the city
        assertEquals(2, google.markers.size());
        int sizes = 0;
        for (com.google.android.gms.maps.model.Marker marker : new ArrayList<>(google.markers)) {
            google.clickMarker(marker);
            shadowOf(Looper.getMainLooper()).idle();
            sizes = sizes * 10 + ((android.widget.Adapter) field(fragment, "infoWindowAdapter")).getCount();
        }
        assertTrue(String.valueOf(sizes), sizes == 12 || sizes == 21);
        if (sizes == 21) google.clickMarker(google.markers.get(0));
        ListView callout = ((View) field(fragment, "infoWindowLayout")).findViewById(com.pelrino.protag.ui.R.id.infowindow_list);
        callout.performItemClick(callout.getAdapter().getView(1, null, callout), 1, 1);
        Intent details = nextStarted();
        assertEquals(com.pelrino.protag.ui.protag_status_actions.DetailProtag.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("mac").startsWith("C0:FF:EE:00:60:0"));
        assertTrue(!details.getStringExtra("mac").equals("C0:FF:EE:00:60:03"));

        // the crowd's tags: a public lost tag this phone is connected to, its details asked for from the callout
        com.pelrino.protag.bluetooth.connection.CrowdProtag crowdTag = new com.pelrino.protag.bluetooth.connection.CrowdProtag("C0:FF:EE:00:60:09", ProtagCard.ProtagType.ELITE);
        crowdTag.setCrowdPublic(true);
        com.pelrino.protag.managers.CrowdManager.getInstance().addDevice(crowdTag);
        crowdTag.requestConnection();
        link("C0:FF:EE:00:60:09", true);
        ((View) field(field(main, "crowdButton"), "container")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, google.markers.size());
        google.clickMarker(google.markers.get(0));
        waitFor("the crowd details asked for", () -> !actions("pullCrowdDetails").isEmpty());
        assertEquals("C0:FF:EE:00:60:09", actions("pullCrowdDetails").get(0).getJSONArray("crowdList").getJSONObject(0).getString("MAC"));
        callout = ((View) field(fragment, "infoWindowLayout")).findViewById(com.pelrino.protag.ui.R.id.infowindow_list);
        callout.performItemClick(callout.getAdapter().getView(0, null, callout), 0, 0);
        details = nextStarted();
        assertEquals(com.pelrino.protag.ui.protag_status_actions.DetailCrowdProtag.class.getName(), details.getComponent().getClassName());
        assertEquals("C0:FF:EE:00:60:09", details.getStringExtra("mac"));
    }

    @Test
    public void aG1FoundByDiscoveryIsPairedOverItsSocketAndItsRadarShowsItInReach() throws Exception {
        MainActivity main = openWalletLocator();
        ProtagCard card = pair(main, "C0:FF:EE:00:11:01", "G1", "Umbrella", false);
        assertEquals(ProtagCard.ProtagType.G1, card.getType());
        waitFor("the G1 on the server", () -> !actions("updateProtagInfo").isEmpty());
        assertEquals("G1", actions("updateProtagInfo").get(0).getString("protagType"));

        // its radar tells whether it is in reach
        com.pelrino.protag.ui.radar.G1RadarActivity radar = openRadar(main, com.pelrino.protag.ui.radar.G1RadarActivity.class);
        android.widget.TextView title = field(field(radar, "radarView"), "titleView");
        assertEquals(app.getString(com.pelrino.protag.ui.R.string.radar_you_are_connected), title.getText().toString());
    }
}
