package com.lordaza.keepmesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.lordaza.baidulocation.map.BaiduMapActivity;
import com.lordaza.baidulocation.map.GoogleMapActivity;
import com.lordaza.capetronix.CapetronixBleService;
import com.lordaza.fitnesstracker.FitnessTrackerTest;
import com.lordaza.keepmesafe.bluetooth.KmsBluetoothBroadcastService;
import com.lordaza.keepmesafe.guardians.GuardiansKmsActivity;
import com.lordaza.keepmesafe.guardians.GuardiansStore;
import com.lordaza.travelguardian.TravelGuardianTest;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.guardians.GuardianDataStore;
import com.lordaza.utils.model.GuardianModel;
import com.lordaza.utils.model.ServiceDataModel;
import com.meltelio.sdk.ble.czjk.aidl.IServiceCallback;
import com.meltelio.sdk.ble.czjk.service.BleService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeepMeSafeTest.SentSms.class)
public class KeepMeSafeTest extends HostSession {

    /** The telephony device: keeps every multipart SMS sent, not only the last. */
    @Implements(SmsManager.class)
    public static class SentSms extends ShadowSmsManager {
        static final List<String[]> sent = new ArrayList<>();

        @Implementation
        @Override
        protected void sendMultipartTextMessage(String destination, String sc, ArrayList<String> parts,
                                                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            super.sendMultipartTextMessage(destination, sc, parts, sentIntents, deliveryIntents);
            sent.add(new String[]{destination, String.join("", parts)});
        }

        /** A short text is one part; a longer one goes in 153-character parts, as GSM 7-bit concatenated SMS. */
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            int size = text.length() <= 160 ? 160 : 153;
            for (int i = 0; i < text.length(); i += size) parts.add(text.substring(i, Math.min(text.length(), i + size)));
            return parts;
        }
    }

    @Before
    public void device() throws Exception {
        SentSms.sent.clear();
        // The default SmsManager outlives a test; one made under another test's shadows gets this one's.
        Field shadow = SmsManager.class.getDeclaredField("__robo_data__");
        shadow.setAccessible(true);
        if (!(shadow.get(SmsManager.getDefault()) instanceof SentSms)) shadow.set(SmsManager.getDefault(), new SentSms());
        // The SOS state is static in the app (it outlives a screen); start each test with none.
        for (String name : new String[]{"sosActive", "sosHandler", "sosSecondsCache"}) set(KeepMeSafeActivity.class, name, null);
        set(KeepMeSafeActivity.class, "sosSent", false);
        set(KeepMeSafeActivity.class, "sosPressCount", 0);
        set(SosActivity.class, "sosActive", false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("23410");
        shadowOf(phone).setNetworkCountryIso("gb");
        Location here = new Location("fused");
        here.setLatitude(51.501364);
        here.setLongitude(-0.14189);
        here.setAccuracy(12.7f);
        LocationServices.setLocation(here);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private DashBoardActivity dashboard;
    private ActivityController<KeepMeSafeActivity> screen;

    /** Logs in, stores the guardians (name, phone pairs) on the backend and opens Keep Me Safe from the dashboard. */
    private KeepMeSafeActivity openKeepMeSafe(String... namePhone) throws Exception {
        prefs.putBoolean("tutorial_" + KeepMeSafeActivity.class.getCanonicalName(), true);
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
        if (namePhone.length > 0) {
            List<GuardianModel> list = new ArrayList<>();
            for (int i = 0; i < namePhone.length; i += 2) {
                GuardianModel g = new GuardianModel();
                g.setName(namePhone[i]);
                g.setTel(namePhone[i + 1]);
                list.add(g);
            }
            prefs.putObject(GuardiansStore.getGuardiansKey(), new ServiceDataModel());
            new GuardianDataStore().storeData(app, GuardiansStore.getGuardiansEndpoint(), GuardiansStore.getGuardiansKey(), list, false);
            waitFor("the stored guardians", () -> !((ServiceDataModel) prefs.getObject(GuardiansStore.getGuardiansKey(), ServiceDataModel.class)).hasInvalidId());
            prefs.remove(GuardiansStore.getGuardiansKey());
        }
        Intent next = tapService(dashboard, "Keep Me Safe", KeepMeSafeActivity.class);
        screen = Robolectric.buildActivity(KeepMeSafeActivity.class, next).setup();
        KeepMeSafeActivity kms = screen.get();
        waitFor("the guardians", () -> GuardiansStore.getGuardians(app) != null);
        kms.onResume();
        return kms;
    }

    /** Lets s seconds pass, one at a time (each tick of the countdown schedules the next). */
    private static void seconds(int s) {
        for (int i = 0; i < s; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> events(String field) throws Exception {
        List<String> found = new ArrayList<>();
        for (String body : server.bodies("POST /api/v1/pinc/logEvent")) {
            JSONObject details = new JSONObject(body).optJSONObject("details");
            if (details != null && details.has(field)) found.add(details.getString(field));
        }
        return found;
    }

    @Test
    public void sosCountsDownThenTextsEachGuardianTheLocationAndRepeatsUntilThreeAreDelivered() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001", "Bob", "+447700900002");
        assertEquals("2/5", ((TextView) kms.findViewById(R.id.ks_guardians_counter)).getText().toString());
        kms.findViewById(R.id.ks_general_layout).performClick();
        assertTrue(KeepMeSafeActivity.isSosActive());
        seconds(4);
        assertTrue(((TextView) kms.findViewById(R.id.ks_sos_text)).getText().toString().startsWith("00:0"));
        assertTrue(SentSms.sent.isEmpty());
        seconds(2);
        assertEquals(2, SentSms.sent.size());
        assertEquals("+447700900001", SentSms.sent.get(0)[0]);
        assertEquals("+447700900002", SentSms.sent.get(1)[0]);
        String text = SentSms.sent.get(0)[1];
        assertTrue(text, text.contains("51.501364,-0.141890") && text.endsWith("12m"));
        assertEquals(kms.getString(R.string.com_lordaza_keepmesafe_sos_sent),
                ((TextView) kms.findViewById(R.id.ks_status_description)).getText().toString());

        seconds(119);
        assertEquals(2, SentSms.sent.size());
        seconds(3);
        assertEquals(4, SentSms.sent.size());
        seconds(122);
        assertEquals(6, SentSms.sent.size());
        assertFalse(KeepMeSafeActivity.isSosActive());   // stopped after the third delivered alert
        seconds(130);
        assertEquals(6, SentSms.sent.size());
        waitFor("the events", () -> events("status").size() == 3);
        assertEquals(Collections.singletonList("initiated"), events("type"));
        assertEquals(3, events("status").size());
        assertEquals("delivered", events("status").get(0));
    }

    @Test
    public void sosInTheBackgroundStopsAfterThreeDeliveredAlerts() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001");
        kms.findViewById(R.id.ks_general_layout).performClick();
        screen.pause();
        seconds(250);
        assertEquals(3, SentSms.sent.size());
        assertFalse(KeepMeSafeActivity.isSosActive());
        seconds(130);
        assertEquals(3, SentSms.sent.size());
    }

    @Test
    public void cancellingTheCountdownSendsNothing() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001");
        kms.findViewById(R.id.ks_general_layout).performClick();
        seconds(3);
        kms.findViewById(R.id.ks_sos_cancel_button).performClick();
        seconds(10);
        assertFalse(KeepMeSafeActivity.isSosActive());
        assertTrue(SentSms.sent.isEmpty());
        waitFor("the events", () -> events("type").size() == 2);
        assertEquals("cancelled", events("type").get(1));
    }

    @Test
    public void withoutALocationTheAlertFailsAndNoTextIsSent() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001");
        // No SOS ran, so the location provider gave no fix yet: no SMS, the user is told, a failed delivery is reported.
        KeepMeSafeActivity.sendSosAlert(kms);
        assertTrue(SentSms.sent.isEmpty());
        assertEquals(kms.getString(R.string.com_lordaza_keepmesafe_location_off), ShadowToast.getTextOfLatestToast());
        waitFor("the event", () -> events("status").contains("failed"));
    }

    @Test
    public void withoutGuardiansTheSosAreaIsHiddenAndTheMessageShows() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe();
        assertEquals(View.VISIBLE, kms.findViewById(R.id.ks_no_guardians_description).getVisibility());
        assertEquals(View.INVISIBLE, kms.findViewById(R.id.ks_button_layout).getVisibility());
        kms.findViewById(R.id.ks_general_layout).performClick();
        assertFalse(KeepMeSafeActivity.isSosActive());
        assertEquals("0/5", ((TextView) kms.findViewById(R.id.ks_guardians_counter)).getText().toString());
    }

    @Test
    public void aMessageGoesToEveryGuardianBySms() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001", "Bob", "+447700900002");
        shadowOf(kms).clickMenuItem(R.id.kms_menu_message_guardians);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("Landed safely, call me");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("idle", () -> true);
        assertEquals(2, SentSms.sent.size());
        assertEquals("+447700900002", SentSms.sent.get(1)[0]);
        assertEquals("Landed safely, call me", SentSms.sent.get(1)[1]);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myLocationShowsOnAGoogleMap() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe();
        kms.findViewById(R.id.ks_location_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(com.lordaza.utils.model.UserDetailsModel.getServiceName(app, "serviceKeepMeSafeKey"),
                next.getStringExtra("com.lordaza.location.title_bar_extra"));
        GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, next).setup().get();
        waitFor("the marker", () -> get(map, "map") != null && !((GoogleMap) get(map, "map")).markers.isEmpty());
        assertEquals(51.501364, ((GoogleMap) get(map, "map")).markers.get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void inChinaMyLocationShowsOnABaiduMap() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
        BDLocation beijing = new BDLocation();
        beijing.setLatitude(39.915);
        beijing.setLongitude(116.404);
        beijing.setLocType(BDLocation.TypeGpsLocation);
        LocationClient.setLocation(beijing);
        kms.findViewById(R.id.ks_location_button).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), next.getComponent().getClassName());
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, next).setup().get();
        BaiduMap baidu = (BaiduMap) get(map, "baiduMap");
        waitFor("the marker", () -> !baidu.overlays.isEmpty());
        assertEquals(116.404, ((Marker) baidu.overlays.get(0)).getPosition().longitude, 1e-9);
    }

    @Test
    public void guardiansWithPhoneNumbersAreSavedAndCounted() throws Exception {
        KeepMeSafeActivity kms = openKeepMeSafe();
        kms.findViewById(R.id.ks_guardians_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuardiansKmsActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GuardiansKmsActivity> controller = Robolectric.buildActivity(GuardiansKmsActivity.class, next).setup();
        ListView list = (ListView) controller.get().findViewById(AppResources.Id.guardian_list);

        AlertDialog bad = TravelGuardianTest.openRow(list, 0);
        TravelGuardianTest.fill(bad, "Ann", "call me");
        assertFalse(bad.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        bad.dismiss();
        for (String[] g : new String[][]{{"Ann", "+447700900001"}, {"Bob", "+447700900002"}}) {
            AlertDialog add = TravelGuardianTest.openRow(list, list.getAdapter().getCount() - 1);
            TravelGuardianTest.fill(add, g[0], g[1]);
            add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        controller.get().onBackPressed();
        waitFor("the saved list", () -> TravelGuardianTest.savedGuardians(server) != null);
        JSONObject saved = TravelGuardianTest.savedGuardians(server);
        assertEquals(GuardiansStore.getGuardiansEndpoint(), saved.getString("serviceUUID"));
        JSONArray stored = new JSONArray(new JSONObject(saved.getString("content")).getString("guardians"));
        assertEquals("+447700900002", stored.getJSONObject(1).getString("tel"));

        kms.onResume();
        assertEquals("2/5", ((TextView) kms.findViewById(R.id.ks_guardians_counter)).getText().toString());
        assertEquals(View.VISIBLE, kms.findViewById(R.id.ks_button_layout).getVisibility());
    }

    @Test
    public void sosScreenFromAPanicButtonTextsTheGuardiansUntilCancelled() throws Exception {
        openKeepMeSafe("Ann", "+447700900001");
        KeepMeSafeActivity.start(app);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SosActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<SosActivity> controller = Robolectric.buildActivity(SosActivity.class, next).setup();
        assertTrue(SosActivity.isSosActive());
        seconds(4);
        assertTrue(SentSms.sent.isEmpty());
        seconds(2);
        assertEquals(1, SentSms.sent.size());
        assertEquals("+447700900001", SentSms.sent.get(0)[0]);
        assertTrue(SentSms.sent.get(0)[1].contains("51.501364,-0.141890"));
        controller.get().findViewById(R.id.ks_sos_cancel_button).performClick();
        waitFor("idle", () -> true);
        assertFalse(SosActivity.isSosActive());
        assertTrue(controller.get().isFinishing());
        int sent = SentSms.sent.size();
        seconds(300);
        assertEquals(sent, SentSms.sent.size());
    }

    /** Bluetooth button, add a device, the given one (Pebble or Capetronix wristband), pair. */
    private static void pairDevice(KeepMeSafeActivity kms, int device) throws Exception {
        kms.findViewById(R.id.ks_bluetooth_button).performClick();
        AlertDialog bluetooth = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(bluetooth.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        bluetooth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("idle", () -> true);
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser != bluetooth);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.ks_device_capetronix).getVisibility());
        chooser.findViewById(device).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("idle", () -> true);
    }

    @Test
    public void aNewPebbleIsFoundAndBonded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001");
        pairDevice(kms, R.id.ks_device_pebble);
        assertTrue(adapter.isDiscovering());
        assertFalse(com.lordaza.keepmesafe.bluetooth.BluetoothManager.isDeviceConnected(app));

        // The button shows up in the search, then bonds.
        BluetoothDevice pebble = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(pebble).setName("Pebble 9F");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pebble));
        waitFor("idle", () -> true);
        assertFalse(adapter.isDiscovering());
        shadowOf(pebble).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(pebble));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, pebble)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        waitFor("the bond", () -> com.lordaza.keepmesafe.bluetooth.BluetoothManager.isDeviceConnected(app));
        assertEquals(View.GONE, kms.findViewById(R.id.ks_text_device_not_connected).getVisibility());
    }

    @Test
    public void pairedPanicButtonPressStartsAnSos() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice pebble = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pebble).setName("Pebble 1A2B");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pebble));
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001");

        pairDevice(kms, R.id.ks_device_pebble);
        assertTrue(com.lordaza.keepmesafe.bluetooth.BluetoothManager.isDeviceConnected(app));
        assertEquals(View.GONE, kms.findViewById(R.id.ks_text_device_not_connected).getVisibility());

        List<String> services = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) services.add(started.getComponent().getClassName());
        assertTrue(services.contains(KmsBluetoothBroadcastService.class.getName()));

        KmsBluetoothBroadcastService listener = Robolectric.buildService(KmsBluetoothBroadcastService.class).create().get();
        app.sendBroadcast(new Intent("com.getpebble.action.app.RECEIVE").putExtra("transaction_id", 7));
        waitFor("idle", () -> true);
        Intent sos = shadowOf(app).getNextStartedActivity();
        assertEquals(SosActivity.class.getName(), sos.getComponent().getClassName());
        listener.onDestroy();
    }

    @Test
    public void wristbandPhoneFinderStartsOneSos() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        KeepMeSafeActivity kms = openKeepMeSafe("Ann", "+447700900001");
        pairDevice(kms, R.id.ks_device_capetronix);

        ServiceController<CapetronixBleService> service = FitnessTrackerTest.runWristbandService(app, FitnessTrackerTest.nextWristbandStart(app));
        Field registered = BleService.class.getDeclaredField("remoteCallback");
        registered.setAccessible(true);
        waitFor("the registered callback", () -> registered.get(service.get()) != null);
        IServiceCallback wristband = (IServiceCallback) registered.get(service.get());

        wristband.onPhoneFinder();
        Intent sos = nextStarted();
        assertEquals(SosActivity.class.getName(), sos.getComponent().getClassName());
        Robolectric.buildActivity(SosActivity.class, sos).setup();
        assertTrue(SosActivity.isSosActive());
        // A second press while the countdown runs starts no other SOS.
        wristband.onPhoneFinder();
        waitFor("idle", () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }
}
