package com.lordaza.utils.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonParser;
import com.lordaza.baidulocation.ServiceLocatorBaiduActivity;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import magpie.com.magpie.activities.ServiceSession;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest extends ServiceSession {

    /** The category picker once it shows; answers the category names it lists. */
    private static String[] categoryPicker(RecyclerView[] rows) throws Exception {
        waitFor("the category picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        rows[0] = (RecyclerView) picker.findViewById(AppResources.id.locationCategories);
        layOut(rows[0]);
        String[] names = new String[rows[0].getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) rows[0].getChildAt(i).findViewById(AppResources.Id.textViewCategory)).getText().toString();
        }
        return names;
    }

    private static void layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 2000);
    }

    /** Ticks the categories at these rows and presses Done. */
    private static void pick(RecyclerView rows, int... positions) {
        for (int position : positions) {
            rows.getChildAt(position).performClick();
            layOut(rows);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String poiSearchBody() throws Exception {
        waitFor("the POI search", () -> server.requests().stream().anyMatch(r -> r.endsWith("/geospatial/search/poi")));
        return server.bodies(server.requests().stream().filter(r -> r.endsWith("/geospatial/search/poi")).findFirst().get()).get(0);
    }

    @Test
    public void placesNearbyShowsThePickedCategoriesOnTheMapAndInTheList() throws Exception {
        placeDevice(51.5007, -0.1246);
        openDashboard();
        ServiceLocatorGoogleActivity locator = openService("Places Nearby", ServiceLocatorGoogleActivity.class);

        RecyclerView[] rows = new RecyclerView[1];
        assertArrayEquals(new String[]{"Hospitals", "Pharmacies", "Cash machines", "Embassies"}, categoryPicker(rows));
        pick(rows[0], 1, 2);
        assertEquals("[102,200]", JsonParser.parseString(poiSearchBody()).getAsJsonObject().get("poiCategories").toString());

        final ListView list = (ListView) locator.findViewById(R.id.lvCentres);
        waitFor("the places", () -> list.getAdapter() != null);
        assertArrayEquals(new String[]{"Westminster Pharmacy", "Strand Cash Point"}, rowTexts(list, AppResources.Id.txtCentreName));
        String[] distances = rowTexts(list, AppResources.Id.txtCentreDistance);
        assertTrue(distances[0] + distances[1], distances[0].contains(" 174 ") && distances[1].contains(" 1282 "));

        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) locator.getSupportFragmentManager().findFragmentById(R.id.serviceLocatorMap)).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        assertEquals(2, map[0].markers.size());
        assertEquals(51.5020, map[0].markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-0.1166, map[0].markers.get(1).getPosition().longitude, 1e-9);
    }

    @Test
    public void inChinaTheBaiduMapShowsThePointsNearTheDevice() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
        placeDevice(39.9150, 116.4040);
        openDashboard();
        // The device's fix in BD-09, as the Baidu client gives it (GCJ-02 39.9090, 116.4040 shifted).
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.91535);
        fix.setLongitude(116.41042);
        fix.setLocType(BDLocation.TypeGpsLocation);
        LocationClient.setLocation(fix);
        ServiceLocatorBaiduActivity locator = openService("Places Nearby", ServiceLocatorBaiduActivity.class);

        RecyclerView[] rows = new RecyclerView[1];
        categoryPicker(rows);
        pick(rows[0], 0);
        // Sent in GCJ-02.
        String body = poiSearchBody();
        assertEquals(39.9090, JsonParser.parseString(body).getAsJsonObject().get("lat").getAsDouble(), 0.0005);
        assertEquals(116.4040, JsonParser.parseString(body).getAsJsonObject().get("lng").getAsDouble(), 0.0005);

        BaiduMap map = ((MapView) locator.findViewById(com.lordaza.baidulocation.AppResources.IdResources.bl_bmapView)).getMap();
        waitFor("the markers", () -> !map.overlays.isEmpty());
        List<String> titles = new ArrayList<>();
        for (Overlay overlay : map.overlays) titles.add(((Marker) overlay).getTitle());
        assertEquals("[Capital Union Hospital]", titles.toString());
        // Drawn in BD-09: the GCJ-02 point of the data shifted by about +0.006 / +0.0065.
        Marker hospital = (Marker) map.overlays.get(0);
        assertEquals(39.9130 + 0.0060, hospital.getPosition().latitude, 0.0005);
        assertEquals(116.4170 + 0.0065, hospital.getPosition().longitude, 0.0005);
    }
}
