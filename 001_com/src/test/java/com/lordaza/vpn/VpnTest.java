package com.lordaza.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalmelor.pwfvpnsdk.GrantPermissionsActivity;
import com.jalmelor.pwfvpnsdk.PwfAPIService;
import com.jalmelor.pwfvpnsdk.PwfRetrofitSpiceService;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.app.VpnState;
import com.lordaza.utils.AppState;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;
import magpie.com.magpie.activities.DashBoardActivity;

@RunWith(RobolectricTestRunner.class)
public class VpnTest extends HostSession {
    private static final String EMAIL = "dev.one@company.example";
    private ActivityController<VpnMainActivity> screen;
    private VpnMainActivity vpn;

    /** The SDK and the tunnel keep process-wide state; each test starts from a fresh install. */
    @Before
    public void freshSdk() throws Exception {
        AppState.VpnSdk.initialised = false;
        if (VpnConfiguration.getVpnIntegrator() != null) CharonVpnService.unregisterListener(VpnConfiguration.getVpnIntegrator());
        set(VpnConfiguration.class, "integrator", null);
        set(VpnState.class, "state", VpnState.State.DISABLED);
        set(CharonVpnService.class, "state", CharonVpnService.State.DISABLED);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Logs in, taps VPN on the dashboard and opens the screen with the SDK's services bound. */
    private VpnMainActivity open() throws Exception {
        DashBoardActivity dashboard = logInToDashboard(EMAIL, "PLACEHOLDER_PASSWORD_1");
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals("VPN")) grid.performItemClick(null, i, i);
        }
        Intent next = nextStarted();
        assertEquals(VpnMainActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(VpnMainActivity.class, next).create();
        // The system's part: the services the screen and the SDK bind to.
        PwfRetrofitSpiceService spice = Robolectric.buildService(PwfRetrofitSpiceService.class).create().get();
        Intent spiceIntent = new Intent(app, PwfRetrofitSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(spiceIntent,
                new ComponentName(app, PwfRetrofitSpiceService.class), spice.onBind(spiceIntent));
        PwfAPIService api = Robolectric.buildService(PwfAPIService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, PwfAPIService.class),
                new ComponentName(app, PwfAPIService.class), api.onBind(null));
        vpn = screen.start().resume().visible().get();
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
    }
}
