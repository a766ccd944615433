package com.lordaza.utils.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.R;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.ServiceLocationModel;
import com.lordaza.utils.permission.PermissionHelper;

/**
 * The service locator on Google Maps: finds the user's position, searches the service's points
 * around it (after a category choice for geospatial services) and shows them as map markers and
 * as a list, nearest first.
 */
public class ServiceLocatorGoogleActivity extends ServiceLocatorActivity implements OnMapReadyCallback {
    private static final String TAG = ServiceLocatorGoogleActivity.class.getName();
    private static final int LOCATION_REQUEST = 251;
    private GoogleMap map;
    private ServiceLocationModel results;
    private Location userLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_utils_service_locator);
        initActionBar();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.serviceLocatorMap)).getMapAsync(this);
        if (PermissionHelper.hasLocationPermission(this)) search();
        else PermissionHelper.requestLocationPermission(this, LOCATION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST && PermissionHelper.isGranted(grantResults)) search();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showOnMap();
        if (userLocation != null)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 12f));
    }

    @SuppressWarnings("MissingPermission")
    private Location lastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    private void search() {
        final Location location = lastLocation();
        if (location == null) {
            displayErrorMessage(R.string.com_lordaza_utils_errorLocationMessage, R.string.com_lordaza_utils_errorLocation);
            return;
        }
        loadCategories(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                results = new Gson().fromJson(response, ServiceLocationModel.class);
                if (results == null || results.getData() == null) return;
                userLocation = location;
                showLocations(results, location.getLatitude(), location.getLongitude());
                showOnMap();
                if (map != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12f));
            }

            @Override
            public void onError(VolleyError error) {
                Logger2.logError(TAG, "service points not loaded: " + error, false);
            }
        });
    }

    private void showOnMap() {
        if (map == null || results == null || results.getData() == null) return;
        map.clear();
        for (ServiceLocationModel.Data point : results.getData()) {
            if (point.getLocation() != null)
                map.addMarker(new MarkerOptions().position(new LatLng(point.getLocation().getLat(), point.getLocation().getLng())));
        }
    }

    @Override
    protected void onCategoriesLoaded() {
    }
}
