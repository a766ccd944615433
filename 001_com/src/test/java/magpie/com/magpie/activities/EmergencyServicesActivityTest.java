package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import magpie.com.magpie.AppResources;

@RunWith(RobolectricTestRunner.class)
public class EmergencyServicesActivityTest extends ServiceSession {

    @Test
    public void theNetworksCountryGivesTheNumbersAndATapDials() throws Exception {
        EmergencyServicesActivity screen = openInNetwork("gb");

        assertEquals("United Kingdom", ((TextView) screen.findViewById(AppResources.IdRes.lblCountry)).getText().toString());
        screen.findViewById(AppResources.IdRes.imgPoliceIcon).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:999", call.getDataString());
        waitFor("the call event", () -> server.bodies("POST /api/v1/pinc/logEvent").stream()
            .anyMatch(body -> body.contains("Police") && body.contains("United Kingdom")));

        // A country picked in the search box replaces the network's.
        AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(AppResources.IdRes.txtCountrySearch);
        search.setText("France");
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        screen.findViewById(AppResources.IdRes.imgFireIcon).performClick();
        assertEquals("tel:18", nextStarted().getDataString());
    }

    @Test
    public void aNetworkCountryWithoutNumbersDialsNothing() throws Exception {
        EmergencyServicesActivity screen = openInNetwork("zz");

        screen.findViewById(AppResources.IdRes.imgPoliceIcon).performClick();
        waitFor("idle", () -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens Emergency Numbers from the dashboard on a network of the given country, calls allowed. */
    private EmergencyServicesActivity openInNetwork(String countryIso) throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(countryIso);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        openDashboard();
        return openService("Emergency Numbers", EmergencyServicesActivity.class);
    }
}
