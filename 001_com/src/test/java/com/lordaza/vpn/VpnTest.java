package com.lordaza.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmelor.pwfvpnsdk.GrantPermissionsActivity;
import com.jalmelor.pwfvpnsdk.IPwfStatusCallback;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.PwfRetrofitSpiceService;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.jalmelor.pwfvpnsdk.services.pojo.AutoActivationService;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;
import com.lordaza.utils.AppState;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.vpn.fragments.InfoFragment;
import com.lordaza.vpn.fragments.SettingsFragment;
import com.lordaza.vpn.model.InfoItem;
import com.private_wifi.account.AccountCredentials;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class VpnTest extends HostSession {
    private static final String EMAIL = "dev.one@company.example";
    private ActivityController<VpnMainActivity> screen;
    private VpnMainActivity vpn;
    private PwfAPIService api;
    private ServiceController<PwfAPIService> apiService;
    /** The errors the SDK reported to its status callbacks. */
    private final List<PwfAPIService.VpnMgrErrorType> errors = new ArrayList<>();

    /** The SDK and the tunnel keep process-wide state; each test starts from a fresh install. */
    @Before
    public void freshSdk() throws Exception {
        AppState.VpnSdk.initialised = false;
        ShadowVpnService.setPrepareResult(null);
        if (VpnConfiguration.getVpnIntegrator() != null) CharonVpnService.unregisterListener(VpnConfiguration.getVpnIntegrator());
        set(VpnConfiguration.class, "integrator", null);
        set(VpnState.class, "state", VpnState.State.DISABLED);
        set(CharonVpnService.class, "state", CharonVpnService.State.DISABLED);
    }

    /** The SDK's service goes, as when the app's process ends, so it stops hearing the tunnel's states. */
    @After
    public void stopSdk() {
        if (apiService != null) apiService.destroy();
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs in, taps VPN on the dashboard and opens the screen with the SDK's services bound. */
    private VpnMainActivity open() throws Exception {
        DashBoardActivity dashboard = logInToDashboard(EMAIL, "PLACEHOLDER_PASSWORD_1");
        Intent next = tapService(dashboard, "VPN", VpnMainActivity.class);
        screen = Robolectric.buildActivity(VpnMainActivity.class, next).create();
        // The system's part: the services the screen and the SDK bind to.
        PwfRetrofitSpiceService spice = Robolectric.buildService(PwfRetrofitSpiceService.class).create().get();
        Intent spiceIntent = new Intent(app, PwfRetrofitSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(spiceIntent,
                new ComponentName(app, PwfRetrofitSpiceService.class), spice.onBind(spiceIntent));
        apiService = Robolectric.buildService(PwfAPIService.class).create();
        api = apiService.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PwfAPIService.class),
                new ComponentName(app, PwfAPIService.class), api.onBind(null));
        vpn = screen.start().resume().visible().get();
        api.registerStatusCallback(new IPwfStatusCallback() {
            public void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType type, String info) {
                errors.add(type);
            }

            public void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState state) {
            }

            public void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus status) {
            }

            public void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus status, List<UsageResponse.Session> sessions,
                                                        List<UsageResponse.Session> all) {
            }

            public void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus status, List<GetServicesResponse.Service> services) {
            }

            public void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus status) {
            }
        });
        return vpn;
    }

    /** Runs the tunnel service for the intents the SDK sent it, as the system would. */
    private void runTunnel() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && CharonVpnService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(CharonVpnService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private void waitWithTunnel(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            // The screen's delayed steps (re-activation after 1 s) run on the clock, moved on here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            runTunnel();
            return condition.call();
        });
    }

    private String status(int state) {
        return vpn.getString(R.string.com_lordaza_vpn_status) + " " + vpn.getString(state);
    }

    private String statusText() {
        return ((TextView) vpn.findViewById(R.id.vpn_status)).getText().toString();
    }

    /** Start tapped the first time: permissions, the VPN account and sign-in, the VPN consent. */
    private void tapStartFirstTime() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        vpn.findViewById(R.id.vpn_startButton).performClick();
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        shadowOf(app).grantPermissions(permissions);
        vpn.onRequestPermissionsResult(271, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Turns the VPN on the first time, with the consent, until the screen shows it active. */
    private void turnOn() throws Exception {
        tapStartFirstTime();
        final ShadowActivity.IntentForResult[] consent = new ShadowActivity.IntentForResult[1];
        waitFor("the VPN consent", () -> (consent[0] = shadowOf(vpn).getNextStartedActivityForResult()) != null
                && consent[0].intent.getComponent() != null
                && consent[0].intent.getComponent().getClassName().equals(GrantPermissionsActivity.class.getName()));
        ShadowVpnService.setPrepareResult(null);
        shadowOf(vpn).receiveResult(consent[0].intent, Activity.RESULT_OK, null);
        waitWithTunnel("the VPN active", () -> status(R.string.com_lordaza_vpn_active).equals(statusText()));
    }

    /** Picks a location in the screen's spinner as the user would. */
    private void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
            }
        }
    }

    /** The hosts setup_connection was asked for, in order. */
    private List<String> hostsAsked() {
        List<String> hosts = new ArrayList<>();
        for (String query : server.bodies("GET /vpnapi/setup_connection")) {
            hosts.add(query.replaceAll(".*vpnhost=([^&]*).*", "$1"));
        }
        return hosts;
    }

    /** A GET to the stand-in server, as another party (the partner, another device) makes it. */
    private String get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }

    @Test
    public void turnOnSignsInAndActivatesThenTurnOff() throws Exception {
        open();
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        vpn.findViewById(R.id.vpn_startButton).performClick();
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        shadowOf(app).grantPermissions(permissions);
        vpn.onRequestPermissionsResult(271, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        final org.robolectric.shadows.ShadowActivity.IntentForResult[] consent = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        waitFor("the VPN consent", () -> (consent[0] = shadowOf(vpn).getNextStartedActivityForResult()) != null
                && consent[0].intent.getComponent() != null
                && consent[0].intent.getComponent().getClassName().equals(GrantPermissionsActivity.class.getName()));
        assertEquals(GrantPermissionsActivity.class.getName(), consent[0].intent.getComponent().getClassName());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(vpn).receiveResult(consent[0].intent, Activity.RESULT_OK, null);

        waitWithTunnel("the VPN active", () -> status(R.string.com_lordaza_vpn_active).equals(statusText()));
        assertEquals(vpn.getString(R.string.com_lordaza_vpn_stop), ((Button) vpn.findViewById(R.id.vpn_startButton)).getText().toString());
        assertTrue(server.requests().contains("GET /partner"));
        assertTrue(server.bodies("GET /vpnapi/setup_connection").get(0).contains("vpnhost=us-east-1.vpn.example"));
        // Encryption is on by default in the settings, so the services were set before activation.
        assertTrue(server.bodies("GET /vpnapi/service/set").get(0).contains("services[1000000]"));
        assertEquals("us-east-1.vpn.example", CharonVpnService.getGateway());

        vpn.findViewById(R.id.vpn_startButton).performClick();
        waitWithTunnel("the VPN off", () -> status(R.string.com_lordaza_vpn_not_active).equals(statusText()));
        assertEquals(CharonVpnService.State.DISABLED, CharonVpnService.getState());

        // On again: the server's services already match the settings, so they are not set again.
        vpn.findViewById(R.id.vpn_startButton).performClick();
        waitWithTunnel("the VPN active again", () -> status(R.string.com_lordaza_vpn_active).equals(statusText()));
        assertEquals(2, server.bodies("GET /vpnapi/service/get").size());
        assertEquals(1, server.bodies("GET /vpnapi/service/set").size());
    }

    @Test
    public void aDeviceOverTheAccountsLimitIsNotSignedIn() throws Exception {
        open();
        // The account was ordered earlier and five other devices use it.
        String licence = UserDetailsModel.get(app).getData().getSubscriber().getUuid();
        get("/partner?act=create_order&license_id=" + licence + "&email_address=" + EMAIL
                + "&distributor_password=YOUR_DISTRIBUTOR_PASSWORD&device_num=5&end_date=null");
        String encrypted = new JSONObject(get("/vpnapi/mobile/licMobile?act=encrypt_password&appid=a&email=" + EMAIL
                + "&password=YOUR_DISTRIBUTOR_PASSWORD")).getString("encrypted_password");
        for (int i = 1; i <= 5; i++) {
            get("/vpnapi/mobile/licMobile?act=register&appid=a&email=" + EMAIL + "&encrypted_password=" + encrypted
                    + "&devid=other-" + i + "&devname=Phone" + i);
        }

        tapStartFirstTime();
        waitFor("the device limit error", () -> errors.contains(PwfAPIService.VpnMgrErrorType.ACCOUNT_ERROR_DEVICE_LIMIT_REACHED));
        for (String query : server.bodies("GET /vpnapi/mobile/licMobile")) {
            assertFalse(query.contains("act=register") && query.contains(AccountCredentials.getDeviceId()));
        }
        assertEquals(status(R.string.com_lordaza_vpn_not_active), statusText());
    }

    @Test
    public void anotherLocationReconnectsThroughItsFirstServerInService() throws Exception {
        open();
        turnOn();
        Spinner locations = (Spinner) vpn.findViewById(R.id.vpn_locationSpinner);
        // The reserved cluster is not offered.
        assertEquals(3, locations.getCount());
        assertEquals("United States - East", locations.getSelectedItem());

        choose(locations, "Germany");
        // de-1 is under maintenance: the SDK retries on de-2.
        waitWithTunnel("the VPN on de-2", () -> "de-2.vpn.example".equals(CharonVpnService.getGateway())
                && status(R.string.com_lordaza_vpn_active).equals(statusText()));
        assertEquals(Arrays.asList("us-east-1.vpn.example", "de-1.vpn.example", "de-2.vpn.example"), hostsAsked());
        assertEquals("Germany", api.getCurrentCluster());
    }

    @Test
    public void aLocationWithNoServerInServiceFailsTheConnection() throws Exception {
        open();
        turnOn();
        choose((Spinner) vpn.findViewById(R.id.vpn_locationSpinner), "Japan");
        waitWithTunnel("the connection error", () -> errors.contains(PwfAPIService.VpnMgrErrorType.VPN_CONNECT_ERROR_CANNOT_CONNECT_TO_ANY_SERVER));
        assertEquals(Arrays.asList("us-east-1.vpn.example", "jp-1.vpn.example", "jp-2.vpn.example"), hostsAsked());
        assertEquals(CharonVpnService.State.DISABLED, CharonVpnService.getState());
        // The screen offers to start again.
        assertEquals(vpn.getString(R.string.com_lordaza_vpn_start), ((Button) vpn.findViewById(R.id.vpn_startButton)).getText().toString());
    }

    @Test
    public void dataUsageSumsThisDevicesSessionsInTheChosenRange() throws Exception {
        open();
        turnOn();
        final View data = vpn.findViewById(R.id.vpn_dataLayout);
        waitFor("the first usage", () -> data.getVisibility() == View.VISIBLE);
        long now = System.currentTimeMillis(), hour = 3600 * 1000L;
        String device = AccountCredentials.getDeviceId();
        server.addVpnSession(EMAIL, device, now - 2 * hour, 600, 10.5, 1.25, 3);
        server.addVpnSession(EMAIL, device, now - 72 * hour, 600, 20, 2, 4);
        server.addVpnSession(EMAIL, device, now - 240 * hour, 600, 40, 4, 5);
        server.addVpnSession(EMAIL, device, now - 1440 * hour, 600, 80, 8, 6);
        server.addVpnSession(EMAIL, "other-device", now - hour, 600, 1000, 100, 100);

        Spinner range = (Spinner) vpn.findViewById(R.id.vpn_dataRangeSpinner);
        String[] used = {"10.50", "30.50", "70.50", "150.50"};
        String[] ads = {"3", "7", "12", "18"};
        int[] days = {1, 7, 30, Integer.MAX_VALUE};
        for (int i = 0; i < 4; i++) {
            range.setSelection(i);
            range.getOnItemSelectedListener().onItemSelected(range, null, i, i);
            final String expected = vpn.getString(R.string.com_lordaza_vpn_data_used) + " " + used[i] + " " + vpn.getString(R.string.com_lordaza_vpn_megabytes);
            waitFor("the usage of range " + i, () -> expected.equals(((TextView) vpn.findViewById(R.id.vpn_dataUsed)).getText().toString()));
            assertEquals(vpn.getString(R.string.com_lordaza_vpn_ads_blocked) + " " + ads[i], ((TextView) vpn.findViewById(R.id.vpn_adsBlocked)).getText().toString());
            String asked = "";
            for (String query : server.bodies("GET /vpnapi/mobile/licMobile")) if (query.contains("act=usage")) asked = query;
            assertTrue(asked, asked.matches(".*&spanflag=days&span=" + days[i] + "(&.*)?"));
        }
    }

    @Test
    public void settingsKeepTheServicesAndHelpListsShowTheServiceName() throws Exception {
        open();
        shadowOf(vpn).clickMenuItem(R.id.vpn_settings);
        waitFor("the settings", () -> vpn.getSupportFragmentManager().findFragmentById(R.id.vpn_fragmentContainer) instanceof SettingsFragment);
        SettingsFragment settings = (SettingsFragment) vpn.getSupportFragmentManager().findFragmentById(R.id.vpn_fragmentContainer);
        String compression = vpn.getString(R.string.com_lordaza_vpn_preferences_checkbox_compression);
        settings.findPreference(compression).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(compression, false));
        vpn.onBackPressed();
        assertEquals(0, vpn.getSupportFragmentManager().getFragments().size());

        shadowOf(vpn).clickMenuItem(R.id.vpn_faq);
        waitFor("the FAQ", () -> vpn.getSupportFragmentManager().findFragmentById(R.id.vpn_fragmentContainer) instanceof InfoFragment);
        ExpandableListView faq = (ExpandableListView) vpn.getSupportFragmentManager().findFragmentById(R.id.vpn_fragmentContainer).getView();
        assertEquals(26, faq.getExpandableListAdapter().getGroupCount());
        assertEquals("What is VPN?", ((InfoItem) faq.getExpandableListAdapter().getGroup(0)).getQuestion());
        vpn.onBackPressed();
        shadowOf(vpn).clickMenuItem(R.id.vpn_privacy_tips);
        waitFor("the privacy tips", () -> vpn.getSupportFragmentManager().findFragmentById(R.id.vpn_fragmentContainer) instanceof InfoFragment);
        ExpandableListView tips = (ExpandableListView) vpn.getSupportFragmentManager().findFragmentById(R.id.vpn_fragmentContainer).getView();
        assertEquals(33, tips.getExpandableListAdapter().getGroupCount());
        assertEquals(0, tips.getExpandableListAdapter().getChildrenCount(0));
    }

    /** The device moves to a network of the given type, and the system tells the apps. */
    private void moveTo(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static AutoActivationService auto(AutoActivationService.AutoActivationServiceType type) {
        AutoActivationService service = new AutoActivationService();
        service.setAutoActivationServiceType(type);
        service.setAutoActivationServiceMode(AutoActivationService.AutoActivationServiceMode.AUTO);
        return service;
    }

    @Test
    public void autoEncryptionRunsTheVpnOnWifiAndStopsItOnMobileData() throws Exception {
        open();
        turnOn();
        // The host app asks the SDK for encryption whenever the device is on Wi-Fi.
        api.setAutoActivationOptions(Collections.singletonList(auto(AutoActivationService.AutoActivationServiceType.ENCRYPTION)));
        // The device is on mobile data, so the VPN goes off.
        waitWithTunnel("the VPN off on mobile data", () -> status(R.string.com_lordaza_vpn_not_active).equals(statusText()));

        moveTo(ConnectivityManager.TYPE_WIFI);
        waitWithTunnel("the VPN on with Wi-Fi", () -> status(R.string.com_lordaza_vpn_active).equals(statusText()));
        assertEquals(CharonVpnService.State.CONNECTED, CharonVpnService.getState());
        moveTo(ConnectivityManager.TYPE_MOBILE);
        waitWithTunnel("the VPN off on mobile data again", () -> status(R.string.com_lordaza_vpn_not_active).equals(statusText()));
        assertEquals(CharonVpnService.State.DISABLED, CharonVpnService.getState());
    }

    @Test
    public void autoCompressionRestartsARunningVpnOnMobileDataAndStopsItOnWifi() throws Exception {
        open();
        turnOn();
        int asked = hostsAsked().size();
        api.setAutoActivationOptions(Collections.singletonList(auto(AutoActivationService.AutoActivationServiceType.COMPRESSION)));
        // On mobile data the running VPN restarts with fresh connection settings.
        waitWithTunnel("the restart", () -> hostsAsked().size() == asked + 1 && VpnState.getState() == VpnState.State.CONNECTED
                && status(R.string.com_lordaza_vpn_active).equals(statusText()));
        moveTo(ConnectivityManager.TYPE_WIFI);
        waitWithTunnel("the VPN off on Wi-Fi", () -> status(R.string.com_lordaza_vpn_not_active).equals(statusText()));
        assertEquals(asked + 1, hostsAsked().size());
    }

    @Test
    public void aNetworkChangeDuringARestartStopsTheVpn() throws Exception {
        open();
        turnOn();
        int asked = hostsAsked().size();
        api.setAutoActivationOptions(Collections.singletonList(auto(AutoActivationService.AutoActivationServiceType.COMPRESSION)));
        waitFor("the restart's connection settings asked", () -> hostsAsked().size() == asked + 1);
        moveTo(ConnectivityManager.TYPE_WIFI);
        waitWithTunnel("the VPN off on Wi-Fi", () -> status(R.string.com_lordaza_vpn_not_active).equals(statusText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runTunnel();
        assertEquals(CharonVpnService.State.DISABLED, CharonVpnService.getState());
    }

    @Test
    public void withoutAutoServicesANetworkChangeKeepsTheVpnOn() throws Exception {
        open();
        turnOn();
        int asked = hostsAsked().size(), roams = CharonVpnService.getRoamCount();
        moveTo(ConnectivityManager.TYPE_WIFI);
        // The tunnel is only told that the device roamed.
        waitWithTunnel("the roam", () -> CharonVpnService.getRoamCount() == roams + 1);
        assertEquals(CharonVpnService.State.CONNECTED, CharonVpnService.getState());
        assertEquals(status(R.string.com_lordaza_vpn_active), statusText());
        assertEquals(asked, hostsAsked().size());
    }

    @Test
    public void anErrorLoggedThroughTheSdkReachesTheVpnApisErrorLog() throws Exception {
        open();
        turnOn();
        // The SDK app id is a blank in the screen; a real one starts with its distributor's id.
        AccountCredentials.setAppId("distributor7-vpnapp");
        api.logVpnError("Tunnel dropped");
        waitFor("the error report", () -> !server.bodies("POST /vpnapi/mobile/licMobile").isEmpty());
        // One report: the error with the server and location it happened on.
        String report = server.bodies("POST /vpnapi/mobile/licMobile").get(0);
        assertTrue(report, report.contains("\\\"error\\\":\\\"Tunnel dropped\\\"") && report.contains("us-east-1.vpn.example")
                && report.contains("United States - East"));
    }
}
