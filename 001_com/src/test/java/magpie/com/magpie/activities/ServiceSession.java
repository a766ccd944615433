package magpie.com.magpie.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordaza.utils.model.UserDetailsModel.Data.Services;

import org.robolectric.Robolectric;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.HostSession;

/** A logged-in dashboard, and a service opened from its grid the way a tap opens it. */
public abstract class ServiceSession extends HostSession {
    protected DashBoardActivity dashboard;

    protected void openDashboard() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
    }

    /** Taps the named service on the dashboard; answers the intent it starts, which must be for the expected screen. */
    protected Intent tapService(String name, Class<? extends Activity> expected) throws Exception {
        final GridView grid = (GridView) dashboard.findViewById(AppResources.IdRes.dashboardGridViewServices);
        waitFor("the services grid", () -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Services) grid.getAdapter().getItem(i)).getName().equals(name)) grid.performItemClick(null, i, i);
        }
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected <T extends Activity> T openService(String name, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(expected, tapService(name, expected)).setup().get();
    }

    /** The device is at lat/lng (GPS), with the location permissions granted. */
    protected void placeDevice(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The texts of one view id in each row the list's adapter makes. */
    protected static String[] rowTexts(ListView list, int id) {
        String[] texts = new String[list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
        }
        return texts;
    }
}
