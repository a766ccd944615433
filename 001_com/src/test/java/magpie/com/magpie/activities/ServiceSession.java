package magpie.com.magpie.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;


import org.robolectric.Robolectric;

import magpie.com.magpie.HostSession;

/** A logged-in dashboard, and a service opened from its grid the way a tap opens it. */
public abstract class ServiceSession extends HostSession {
    protected DashBoardActivity dashboard;

    protected void openDashboard() throws Exception {
        dashboard = logInToDashboard("dev.one@company.example", "PLACEHOLDER_PASSWORD_1");
    }

    protected <T extends Activity> T openService(String name, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(expected, tapService(dashboard, name, expected)).setup().get();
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
