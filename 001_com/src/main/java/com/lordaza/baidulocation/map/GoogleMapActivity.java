package com.lordaza.baidulocation.map;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordaza.baidulocation.AppResources;

/**
 * The device's location on a Google map (outside China), marked and kept in view while the
 * screen shows.
 */
public class GoogleMapActivity extends BaseMapActivity implements OnMapReadyCallback {

    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.com_lordaza_baidulocation_google_map_activity);
        setupActionBarTitle();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(AppResources.IdResources.bl_google_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (getCurrentLocation() != null) onLocationUpdated(getCurrentLocation());
    }

    @Override
    protected void onStart() {
        super.onStart();
        getLocationProvider().startUpdates();
    }

    @Override
    protected void onStop() {
        getLocationProvider().stopUpdates();
        super.onStop();
    }

    @Override
    public void onLocationUpdated(Location location) {
        if (map == null) return;
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        map.clear();
        map.addMarker(new MarkerOptions().position(position));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }
}
