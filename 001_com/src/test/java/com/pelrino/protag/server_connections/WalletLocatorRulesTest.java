package com.pelrino.protag.server_connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelrino.protag.WalletLocatorAccess;
import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.EliteProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.managers.ServerManager.ServerResponseCode;
import com.pelrino.protag.managers.WifiZoneManager;
import com.pelrino.protag.ui.ProtagLibraryAPI;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.util.LegacyProtagRecord;
import com.pelrino.protag.util.ProtagJsonConverter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;
import magpie.com.magpie.HostSession;

@RunWith(RobolectricTestRunner.class)
public class WalletLocatorRulesTest extends HostSession {

    @Before
    public void freshLibrary() throws Exception {
        WalletLocatorAccess.freshLibrary(app);
    }

    private static LegacyProtagRecord legacy(int type, String mac, String name, int status, long date) throws Exception {
        LegacyProtagRecord record = new LegacyProtagRecord();
        Object[][] values = {{"protagType", type}, {"macAddress", mac}, {"protagName", name}, {"status", status}, {"itemType", 6},
                {"latitude", 1.3}, {"longitude", 103.8}, {"alarmNotification", true}, {"buzzInWifiZone", true},
                {"lastKnownDate", date}, {"wifiZones", new ArrayList<>(Arrays.asList("\"Home\""))}};
        for (Object[] v : values) {
            Field f = LegacyProtagRecord.class.getDeclaredField((String) v[0]);
            f.setAccessible(true);
            f.set(record, v[1]);
        }
        return record;
    }

    /** The pre-1.17 store: a serialized list, each byte as two letters from 'a'. */
    private static String legacyStore(Object list) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(list);
        StringBuilder letters = new StringBuilder();
        for (byte b : bytes.toByteArray()) letters.append((char) ('a' + ((b >> 4) & 15))).append((char) ('a' + (b & 15)));
        return letters.toString();
    }

    @Test
    public void aTagSurvivesJsonAndTheLegacyListIsMigratedOnce() throws Exception {
        DuetProtag duet = new DuetProtag("AA:BB:CC:00:00:01");
        duet.setName("Luggage");
        duet.setCategory(ProtagCard.ItemCategory.LUGGAGE);
        duet.setStatus(ProtagCard.ProtagStatus.LOST);
        duet.setWifiNetworks(new ArrayList<>(Arrays.asList("\"Home\"", "\"Office\"")));
        duet.setOutOfRangeAlarmEnabled(false);
        duet.setBuzzInWifiZone(true);
        duet.setHighlighted(true);
        duet.setLastKnownLocationDate(DateTime.forInstant(1765000000000L, TimeZone.getDefault()));
        Location where = new Location("gps");
        where.setLatitude(1.35);
        where.setLongitude(103.99);
        duet.setLastKnownLocation(where);
        ProtagCard back = ProtagJsonConverter.fromJson(ProtagJsonConverter.toJson(duet));
        assertTrue(back instanceof DuetProtag);
        assertEquals(Arrays.asList("Luggage", ProtagCard.ItemCategory.LUGGAGE, ProtagCard.ProtagStatus.LOST, duet.getWifiNetworks(), false, true, true,
                        1765000000000L, 1.35, 103.99),
                Arrays.asList(back.getName(), back.getCategory(), back.getStatus(), back.getWifiNetworks(), back.isOutOfRangeAlarmEnabled(),
                        ((DuetProtag) back).isBuzzInWifiZone(), back.isHighlighted(), back.getLastKnownLocationDate().getMilliseconds(TimeZone.getDefault()),
                        back.getLastKnownLocation().getLatitude(), back.getLastKnownLocation().getLongitude()));

        String legacyKey = app.getString(R.string.key_pre117_my_protag_list);
        String jsonKey = app.getString(R.string.key_my_protag_list);
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit()
                .putString(legacyKey, legacyStore(new ArrayList<>(Arrays.asList(legacy(1, "AA:BB:CC:00:00:02", "Wallet", 2, 1765000000000L),
                        legacy(2, "AA:BB:CC:00:00:03", "Keys", 0, 0)))))
                .putString(jsonKey, new JSONArray().put(ProtagJsonConverter.toJson(new EliteProtag("AA:BB:CC:00:00:09"))).toString())
                .commit();
        List<ProtagCard> migrated = AppPreferences.getInstance().getMyProtags();
        assertEquals(2, migrated.size());
        assertTrue(migrated.get(0) instanceof EliteProtag);
        assertEquals(Arrays.asList("Wallet", ProtagCard.ProtagStatus.LOST, ProtagCard.ItemCategory.WALLET, Arrays.asList("\"Home\""), true),
                Arrays.asList(migrated.get(0).getName(), migrated.get(0).getStatus(), migrated.get(0).getCategory(),
                        migrated.get(0).getWifiNetworks(), migrated.get(0).isOutOfRangeAlarmEnabled()));
        assertEquals(1765000000000L, (long) migrated.get(0).getLastKnownLocationDate().getMilliseconds(TimeZone.getDefault()));
        assertTrue(((DuetProtag) migrated.get(1)).isBuzzInWifiZone());
        assertEquals(null, migrated.get(1).getLastKnownLocationDate());
        assertFalse(prefs.contains(legacyKey));
        // once migrated, the JSON list is the store
        assertEquals("AA:BB:CC:00:00:09", ((ProtagCard) AppPreferences.getInstance().getMyProtags().get(0)).getMacAddress());
    }

    @Test
    public void serverTimesAreSingaporeTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            assertEquals("2026-12-15 19:30:00", ServerRequest.parseSingaporeDate("2026-12-16 03:30:00").format("YYYY-MM-DD hh:mm:ss"));
            assertEquals("2026-07-01 01:00:00", ServerRequest.parseSingaporeDate("2026-07-01 08:00:00").format("YYYY-MM-DD hh:mm:ss"));
            assertEquals("2026-12-16 03:30:00", ServerRequest.formatDateTime(new DateTime("2026-12-15 19:30:00")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void wifiZoneStatusFollowsTheNetworkButALostTagStaysLost() throws Exception {
        CardManager cards = CardManager.getInstance();
        EliteProtag home = new EliteProtag("AA:BB:CC:00:00:04");
        home.setWifiNetworks(new ArrayList<>(Arrays.asList("\"Home\"")));
        EliteProtag lost = new EliteProtag("AA:BB:CC:00:00:05");
        lost.setWifiNetworks(new ArrayList<>(Arrays.asList("\"Home\"")));
        lost.setStatus(ProtagCard.ProtagStatus.LOST);
        EliteProtag elsewhere = new EliteProtag("AA:BB:CC:00:00:06");
        elsewhere.setWifiNetworks(new ArrayList<>(Arrays.asList("\"Office\"")));
        cards.addCard(home);
        cards.addCard(lost);
        cards.addCard(elsewhere);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setNetworkId(3);
        shadowOf(wifi).setConnectionInfo(info);
        WifiZoneManager.getInstance().checkWifiZone();
        assertEquals(Arrays.asList(ProtagCard.ProtagStatus.WIFIZONE, ProtagCard.ProtagStatus.LOST, ProtagCard.ProtagStatus.NORMAL),
                Arrays.asList(home.getStatus(), lost.getStatus(), elsewhere.getStatus()));
        shadowOf(info).setSSID("Cafe");
        WifiZoneManager.getInstance().checkWifiZone();
        assertEquals(ProtagCard.ProtagStatus.NORMAL, home.getStatus());
    }

    @Test
    public void statusCodesMapToOutcomesAndTheServerRefusesWithoutTheService() throws Exception {
        assertEquals(Arrays.asList(ServerResponseCode.SUCCESS, ServerResponseCode.INVALID_TOKEN, ServerResponseCode.TRIAL_PERIOD_OVER,
                        ServerResponseCode.DEVICE_NOT_FOUND, ServerResponseCode.APP_VERSION_NOT_SUPPORTED, ServerResponseCode.SERVER_ERROR),
                Arrays.asList(ServerManager.fromStatusCode(204), ServerManager.fromStatusCode(401), ServerManager.fromStatusCode(402),
                        ServerManager.fromStatusCode(404), ServerManager.fromStatusCode(426), ServerManager.fromStatusCode(500)));
        // an account whose offer has no Wallet Locator: the activation is refused as trial over
        android.app.Activity dashboard = logInToDashboard("partner.mx1@company.example", "PLACEHOLDER_PASSWORD_1");
        String token = com.lordaza.utils.model.SSOModel.getmSsoModel(dashboard).getAccessDetails().getAccess_token();
        final Boolean[] result = new Boolean[1];
        ProtagLibraryAPI.activateProtagApp(dashboard, token, success -> result[0] = success);
        waitFor("the activation", () -> result[0] != null);
        assertFalse(result[0]);
        assertEquals(app.getString(R.string.server_warning_trial_period_over_require_activation), ShadowToast.getTextOfLatestToast());
        // below the server's minimum version the version is refused first
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        result[0] = null;
        ProtagLibraryAPI.activateProtagApp(dashboard, token, success -> result[0] = success);
        waitFor("the activation", () -> result[0] != null);
        assertFalse(result[0]);
        assertEquals(app.getString(R.string.server_warning_app_version_not_supported), ShadowToast.getTextOfLatestToast());
    }
}
