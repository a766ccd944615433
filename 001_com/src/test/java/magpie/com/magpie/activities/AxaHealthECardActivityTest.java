package magpie.com.magpie.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lordaza.baidulocation.ServiceLocatorBaiduActivity;
import com.lordaza.utils.location.ServiceLocatorGoogleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import magpie.com.magpie.AppResources;

@RunWith(RobolectricTestRunner.class)
public class AxaHealthECardActivityTest extends ServiceSession {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardShowsTheMembershipAndCheckInAtTheNearestHospital() throws Exception {
        openDashboard();
        AxaHealthECardActivity card = openService("Health e-Card", AxaHealthECardActivity.class);
        waitFor("the card details", () -> !text(card, AppResources.IdRes.axaMembershipNumberTextView).isEmpty());
        assertEquals("AXH-4417-2093", text(card, AppResources.IdRes.axaMembershipNumberTextView));
        assertEquals("Dev One", text(card, AppResources.IdRes.axaCustomerNameTextView));
        assertEquals("30 Nov 2027", text(card, AppResources.IdRes.axaExpiryTextView));

        card.findViewById(AppResources.IdRes.axaCheckInButton).performClick();
        Intent checkIn = nextStarted();
        assertEquals(ServiceLocatorGoogleActivity.class.getName(), checkIn.getComponent().getClassName());
        assertEquals("AXH-4417-2093", checkIn.getStringExtra("axaMembershipNo"));

        // Westminster: the partner search answers the hospitals within 50 km in its own order; the
        // list shows them nearest first with their distances.
        placeDevice(51.5007, -0.1246);
        ServiceLocatorGoogleActivity locator = Robolectric.buildActivity(ServiceLocatorGoogleActivity.class, checkIn).setup().get();
        final ListView centres = (ListView) locator.findViewById(com.lordaza.utils.R.id.lvCentres);
        waitFor("the hospitals", () -> centres.getAdapter() != null);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /api/v1/") && r.endsWith("/partner/search")));
        assertArrayEquals(new String[]{"Riverside General Hospital", "Northgate Clinic"},
            rowTexts(centres, com.lordaza.utils.AppResources.Id.txtCentreName));
        String[] distances = rowTexts(centres, com.lordaza.utils.AppResources.Id.txtCentreDistance);
        long nearest = Long.parseLong(distances[0].replaceAll("\\D", ""));
        long next = Long.parseLong(distances[1].replaceAll("\\D", ""));
        assertTrue(distances[0], nearest > 400 && nearest < 520 && next > 2600 && next < 2900);

        centres.performItemClick(null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the check-in", () -> server.requests().stream().anyMatch(r -> r.endsWith("/email")));
        String request = server.requests().stream().filter(r -> r.endsWith("/email")).findFirst().get();
        assertTrue(request, request.contains("/df9ac9b3-71cf-421c-b99d-cf60cb46a4d7/"));
        assertTrue(server.bodies(request).get(0).contains("\"id\":\"5001\""));
    }

    @Test
    public void inChinaCheckInListsTheHospitalsOnTheBaiduLocator() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
        placeDevice(39.9150, 116.4040);
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.91535);
        fix.setLongitude(116.41042);
        fix.setLocType(BDLocation.TypeGpsLocation);
        LocationClient.setLocation(fix);
        openDashboard();
        AxaHealthECardActivity card = openService("Health e-Card", AxaHealthECardActivity.class);
        waitFor("the card details", () -> !text(card, AppResources.IdRes.axaMembershipNumberTextView).isEmpty());

        card.findViewById(AppResources.IdRes.axaCheckInButton).performClick();
        Intent checkIn = nextStarted();
        assertEquals(ServiceLocatorBaiduActivity.class.getName(), checkIn.getComponent().getClassName());
        ServiceLocatorBaiduActivity locator = Robolectric.buildActivity(ServiceLocatorBaiduActivity.class, checkIn).setup().get();
        final ListView centres = (ListView) locator.findViewById(com.lordaza.utils.R.id.lvCentres);
        waitFor("the hospitals", () -> centres.getAdapter() != null);
        assertArrayEquals(new String[]{"Capital Union Hospital"}, rowTexts(centres, com.lordaza.utils.AppResources.Id.txtCentreName));

        centres.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the check-in", () -> server.requests().stream().anyMatch(r -> r.endsWith("/email")));
        String request = server.requests().stream().filter(r -> r.endsWith("/email")).findFirst().get();
        assertTrue(server.bodies(request).get(0).contains("\"id\":\"5101\""));
    }
}
