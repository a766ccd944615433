/*
 * Shows the phone and its locator devices on a Google map, positioned by fused location updates
 * from Google Play Services. setUpLocationServices builds the API client and the location request,
 * and onStart connects with that client. onConnected checks the location settings; on success
 * updateLastLocation places the phone, sets the camera once both the connection and the map are
 * ready, draws the devices and starts a marker pulse. Later fixes arrive in onLocationChanged,
 * which moves the phone marker and the range circles. The mapReady and cameraInitialized flags
 * keep camera and drawing work from running before the map exists or before the phone has a
 * position.
 */
package com.lordaza.locator;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lordaza.locator.bluetooth.LocatorDeviceStore;
import com.lordaza.locator.device.DeviceType;
import com.lordaza.locator.device.LocatorDevice;
import com.lordaza.locator.fragment.DevicesFragment;
import com.lordaza.locator.fragment.PreferencesFragment;
import com.lordaza.utils.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as its own callback for the Play Services connection, for location fixes and for map
 * readiness, so each of those events lands in a method of this class.
 */
public class GoogleLocatorActivity extends LocatorActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    private static final String LOG_TAG = GoogleLocatorActivity.class.getName();

    private GoogleApiClient apiClient; // Google Play Services client.
    private GoogleMap map;
    private Location lastLocation; // your current location.
    private boolean requestingLocationUpdates;
    private LocationRequest locationRequest;
    private Marker centralMarker;
    /**
     * Holds the markers of out-of-range devices, not the phone marker. Iterators of a
     * copy-on-write list work on a snapshot, so the pulse loop can walk it while a redraw clears
     * and refills it.
     */
    private List<Marker> markers = new CopyOnWriteArrayList<>();
    /**
     * Circles are kept so refreshMarkers can re-centre them on the phone without redrawing the
     * map.
     */
    private List<Circle> rangeCircles = new CopyOnWriteArrayList<>();
    private boolean followingDevice;
    /**
     * Used as the marker alpha, not as a radius. It starts at 0.5 and steps by 0.06 every 25 ms
     * between the turning points checked in startPulseAnimation.
     */
    private float pulseRadius = 0.5f;
    private boolean pulseGrowing = false;
    /**
     * Becomes true once the camera has first been placed on the phone. Until then redrawDevices
     * draws nothing, and the initial camera move runs only once.
     */
    private boolean cameraInitialized = false;
    private Handler handler = new Handler();
    /**
     * Set in onDestroy so a pulse frame that is already queued stops instead of touching markers.
     */
    private boolean destroyed = false;
    private boolean mapReady = false;

    /**
     * Asks, through a broadcast sent one second after creation, for distance readings. A restored
     * location is applied to the phone position first, before any fix arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSavedValues(savedInstanceState);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("com.lordaza.utils.bluetooth.ACTION_GET_DISTANCE"));
            }
        }, 1000);
    }

    /**
     * Connects the client built in setUpLocationServices; onConnected follows asynchronously.
     */
    @Override
    protected void onStart() {
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates are only re-registered when already connected; otherwise updateLastLocation
        // requests them once the settings check succeeds.
        if (apiClient.isConnected()) {
            if (requestingLocationUpdates) {
                requestLocationUpdates();
            }
        }
    }

    /**
     * Removing the listener here pairs with the re-request in onResume, so no fixes are delivered
     * while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    /**
     * Marking the activity destroyed and dropping the handler stops the pulse runnable from
     * rescheduling itself. The callbacks are unregistered so the client no longer calls into this
     * activity.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        apiClient.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        apiClient.unregisterConnectionFailedListener(this);
        super.onDestroy();
    }

    private void restoreSavedValues(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState. Each is read only if
            // present, so a bundle without them leaves the defaults in place.
            if (savedInstanceState.keySet().contains("REQUESTING_LOCATION_UPDATES_KEY")) {
                requestingLocationUpdates = savedInstanceState.getBoolean("REQUESTING_LOCATION_UPDATES_KEY");
            }
            if (savedInstanceState.keySet().contains("LOCATION_KEY")) {
                Location location = savedInstanceState.getParcelable("LOCATION_KEY");
                if (location != null) {
                    lastLocation = location;
                    setPhoneLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                }
            }
        }
    }

    /* ***************************** LOCATION FUNCTIONALITY ***************************** */

    @Override
    protected void setUpLocationServices() {
        super.setUpLocationServices();
        // Makes both a later connection and onResume start periodic updates.
        requestingLocationUpdates = true;
        // The client is built only once, so repeated setup reuses the same client and its
        // registered callbacks.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .addApi(LocationServices.API)
                    .build();
        }
        createLocationRequest();
    }

    /* ***************************** MAP RELATED CODE ***************************** */

    @Override
    protected void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.lc_map);
        // The map arrives later in onMapReady, which may come before or after the API connection.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapReady = true;
        try {
            // A style that fails to parse only logs an error; the map still loads with its default
            // look.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
            if (!success) {
                Logger2.logError(LOG_TAG, "Style parsing failed.", true);
            }
        } catch (Resources.NotFoundException e) {
            Logger2.logException(LOG_TAG, e, true);
        }
        map = googleMap;

        UiSettings uiSettings = map.getUiSettings();
        try {
            // The map's own location layer and button stay off because the phone is drawn as the
            // central marker. Gestures stay off until focusDevice turns them on.
            map.setMyLocationEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            setMapControlsEnabled(false);
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Clicking any marker zooms the camera to it at level 19. Returning true
                    // consumes the click, so the map's default marker handling does not run.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(19).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    return true;
                }
            });
        } catch (SecurityException e) {
            Logger2.logException(LOG_TAG, e, true);
        }

        // A connection that completed before the map was ready sets up the camera now.
        if (apiClient != null && apiClient.isConnected() && !cameraInitialized) {
            updateLastLocation();
        }
    }

    /**
     * Toggles scroll, zoom, tilt and rotate together. Follow mode turns them off, and free
     * browsing through focusDevice turns them on.
     */
    protected void setMapControlsEnabled(boolean enabled) {
        map.getUiSettings().setScrollGesturesEnabled(enabled);
        map.getUiSettings().setZoomGesturesEnabled(enabled);
        map.getUiSettings().setTiltGesturesEnabled(enabled);
        map.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    /* ***************************** GOOGLE API CONNECTION METHODS ***************************** */

    @Override
    public void onConnected(Bundle connectionHint) {
        // Location is read only after the settings check in checkLocationSettings reports success.
        checkLocationSettings();
    }

    /**
     * Reads the last known fix, which can be null; then no position is set, but periodic updates
     * are still requested. The first camera move centres on the phone at zoom 19 so that the
     * projection used by the second, offset move is computed at that zoom. Both onMapReady and the
     * settings callback can reach this method, and the cameraInitialized check keeps the setup to
     * one run.
     */
    protected void updateLastLocation() {
        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                setPhoneLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
                if (!cameraInitialized && mapReady) {
                    map.moveCamera(getPhoneCameraUpdate());
                    map.moveCamera(getPhoneCameraUpdateWithOffset());
                    cameraInitialized = true;
                    redrawDevices();
                    // The pulse touches centralMarker on every frame, and redrawDevices has just
                    // created it.
                    startPulseAnimation();
                }
            }
            if (requestingLocationUpdates) {
                requestLocationUpdates();
            }
        } catch (SecurityException e) {
            Logger2.logException(LOG_TAG, e, true);
        }
    }

    protected void checkLocationSettings() {
        // Depends on createLocationRequest having run in setUpLocationServices, because the
        // request is what gets checked.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        updateLastLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Request code 11 launches the system dialog, and the activity then
                            // finishes right after it is shown.
                            status.startResolutionForResult(GoogleLocatorActivity.this, 11); // Show the dialog for changing the location settings.
                            finish();
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                        displayNotPileableToast(R.string.com_lordaza_locator_location_needed);
                        // With no way to satisfy the location settings, the user is shown a
                        // message and the screen closes.
                        finish();
                        break;
                }
            }
        });
    }

    /* ***************************** ACTIVITY RELATED CODE ***************************** */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /* ***************************** OTHERS ***************************** */

    protected void refreshMarkers() {
        // Only moves what follows the phone: the central marker and the range circles.
        // Out-of-range markers stay at their stored positions. In follow mode the camera is
        // re-aimed on every fix.
        if (centralMarker != null) {
            centralMarker.setPosition(getPhoneLocation());
        } else {
            Logger2.debug(LOG_TAG, "centralMarker is NULL");
        }

        for (Circle circle : rangeCircles) {
            circle.setCenter(getPhoneLocation());
        }

        if (followingDevice) {
            enableFollowMode();
        }
    }


    @Override
    public void redrawDevices() {
        // Does nothing until the camera is initialised. map.clear removes every shape, so both
        // lists are emptied to match. A selected device is drawn alone; otherwise every device is
        // drawn.
        if (cameraInitialized) {
            map.clear();
            rangeCircles.clear();
            markers.clear();

            addCentralMarker();

            if (getSelectedDevice() != null) {
                drawDeviceMarker(getSelectedDevice());
            } else {
                for (LocatorDevice locatorDevice : getDevices()) {
                    drawDeviceMarker(locatorDevice);
                }
            }
        }
    }

    /**
     * Aims the camera at the updated device, then wipes the map and redraws only the phone and
     * that device.
     */
    @Override
    public void onDeviceUpdated(LocatorDevice device) {
        moveCameraToDevice(device);

        map.clear();

        addCentralMarker();
        drawDeviceMarker(device);
    }

    protected void addCentralMarker() {
        addMarker(getPhoneLocation(), R.drawable.magpie_lc_plus_small_2x, true);
    }

    protected void drawDeviceMarker(LocatorDevice device) {
        // An in-range device becomes a circle around the phone; its radius comes from the device
        // type's conversion of the RSSI average, and circle radii are in metres.
        if (device.isInRange()) {
            addRangeCircle(device.getColor().getMarkerColor(), device.getType().getDistance(device.getAverageRSSI3()));
        } else {
            // An out-of-range device without a stored location takes the current phone position
            // and keeps it. Its marker therefore stays put while the phone moves on.
            if (device.getLastPhoneLocation() == null) {
                device.setLastPhoneLocation(getPhoneLocation());
            }
            addMarker(device.getLastPhoneLocation(), device.getColor().getMarkerRangeOut(), false);
        }
    }

    /**
     * Centres the camera on the phone with no offset, at zoom 19.
     */
    protected CameraUpdate getPhoneCameraUpdate() {
        return CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(getPhoneLocation()).zoom(19).build());
    }

    /**
     * Shifts the target down the screen by 37% of the layout height, converting through the
     * current projection. Example: with a height of 1000 px the point moves 370 px down, and
     * centring there leaves the target 370 px above the centre, at y = 130. The result depends on
     * the current zoom, which is why callers first move the camera to zoom 19.
     */
    protected CameraUpdate getCameraUpdateAt(LatLng target) {
        View view = findViewById(R.id.lc_base_layout);

        int height = view.getHeight();
        Projection projection = map.getProjection();
        Point point = projection.toScreenLocation(target);

        Point newPoint = new Point(point.x, point.y + (int)(height * 0.37f));
        LatLng position = projection.fromScreenLocation(newPoint);

        return CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(19).build());
    }

    protected CameraUpdate getPhoneCameraUpdateWithOffset() {
        return getCameraUpdateAt(getPhoneLocation());
    }

    @Override
    public void resetCamera() {
        // Stops following and animates back to the phone.
        focusDevice(null);
    }

    @Override
    public void focusDevice(LocatorDevice device) {
        followingDevice = false;
        // A screen restored with the activity comes before the map is ready, as in enableFollowMode.
        if (!mapReady) {
            return;
        }
        // Browsing mode hands the gestures to the user.
        setMapControlsEnabled(true);
        // An out-of-range device is shown at its stored location; a null device or one in range
        // sends the camera to the phone.
        if (device != null && !device.isInRange()) {
            CameraPosition position = new CameraPosition.Builder().target(device.getLastPhoneLocation()).zoom(19).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        } else {
            map.animateCamera(getPhoneCameraUpdate());
        }
    }

    @Override
    public void enableFollowMode() {
        // The flag is set even before the map is ready, so refreshMarkers will re-aim the camera
        // on later fixes.
        followingDevice = true;
        if (mapReady) {
            setMapControlsEnabled(false);
            if (getSelectedDevice() == null) {
                // Snaps the camera to zoom 19 at its current centre first, so the offset
                // projection matches the zoom the animation ends at.
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(19).build()));
                map.animateCamera(getPhoneCameraUpdateWithOffset());
            } else {
                moveCameraToDevice(getSelectedDevice());
            }
        }
    }

    /**
     * Uses the same two-step zoom-then-offset move. An in-range device targets phoneLatLng; any
     * other device targets its stored location, which is filled from the phone position if
     * missing.
     */
    public void moveCameraToDevice(LocatorDevice device) {
        if (device.getLastPhoneLocation() == null) {
            device.setLastPhoneLocation(getPhoneLocation());
        }
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(map.getCameraPosition().target).zoom(19).build()));
        map.animateCamera(getCameraUpdateAt(device.isInRange() ? phoneLatLng : device.getLastPhoneLocation()));
    }

    protected void addRangeCircle(int color, double radius) {
        // Add a circle in these coordinates.
        Circle circle = map.addCircle(new CircleOptions()
                .center(getPhoneLocation())
                .radius(radius)
                .strokeWidth(8f)
                .strokeColor(color));
        // Tracked so that refreshMarkers can move the circle's centre when the phone moves.
        rangeCircles.add(circle);
    }

    protected void addMarker(LatLng location, @DrawableRes int icon, boolean central) {
        // The icon is anchored at its centre. The phone marker is kept apart from the device
        // markers, but the pulse fades both.
        Marker marker = map.addMarker(new MarkerOptions().position(location).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(icon)));
        if (central) {
            centralMarker = marker;
        } else {
            markers.add(marker);
        }
    }

    /**
     * Every 25 ms sets all marker alphas, then steps the value. Example from 0.5, shrinking: 0.44,
     * 0.38 and on to about 0.08, where it turns, then it climbs to about 0.92 and turns again.
     * That gives roughly 14 steps, or 350 ms, per half cycle.
     */
    protected void startPulseAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    for (Marker marker : markers) {
                        marker.setAlpha(pulseRadius);
                    }
                    centralMarker.setAlpha(pulseRadius);
                    pulseRadius += pulseGrowing ? 0.06f : -0.06f;

                    if (pulseRadius >= 0.9f || pulseRadius <= 0.1f) {
                        pulseGrowing = !pulseGrowing;
                    }
                    if (handler != null) {
                        handler.postDelayed(this, 25L);
                    }
                }
            }
        });
    }

    protected void createLocationRequest() {
        // Asks for a fix every 4 s, but accepts one as often as every 2 s.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(4000L);
        locationRequest.setFastestInterval(2000L);
        locationRequest.setPriority(100); // LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    protected void requestLocationUpdates() {
        try {
            // Fixes are delivered to onLocationChanged through this activity as listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (SecurityException e) {
            Logger2.logException(LOG_TAG, e, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // lastLocation may be null here; restoreSavedValues checks the parcelable for null before
        // using it.
        savedInstanceState.putBoolean("REQUESTING_LOCATION_UPDATES_KEY", requestingLocationUpdates);
        savedInstanceState.putParcelable("LOCATION_KEY", lastLocation);
        super.onSaveInstanceState(savedInstanceState);
    }

    /* ***************************** GOOGLE API CALLBACKS ***************************** */

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Connection failures cause no action, so the map keeps whatever position it already has.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }

    /* ***************************** LOCATION REQUEST CALLBACKS ***************************** */

    @Override
    public void onLocationChanged(Location location) {
        // The ignore flag drops exactly one fix and then clears itself, so the fix after it is
        // applied normally.
        if (isLocationUpdateIgnored()) {
            setLocationUpdateIgnored(false);
        } else {
            lastLocation = location;
            setPhoneLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            refreshMarkers();
        }
    }

    /* ***************************** ACTIONBAR SETTINGS MENU ***************************** */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.com_lordaza_locator_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The calibration entry is shown if any stored device is of the XUPO type; once found, the
        // flag stays true for the rest of the loop.
        boolean isXupo = false;
        for (LocatorDevice device : LocatorDeviceStore.getDevices(this)) {
            isXupo = device.getType() == DeviceType.XUPO ? true : isXupo;
        }
        menu.findItem(R.id.action_calibration).setVisible(isXupo);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_settings) {
            changeActivity(PreferencesFragment.class, null);
            return true;
        } else if (item.getItemId() == R.id.action_replay_tutorial) {
            // The tutorial key is the shown fragment's canonical name. For the devices fragment a
            // "1" or "0" is appended, depending on whether any devices are stored; three stored
            // devices give the name ending in "DevicesFragment1".
            String name = shownFragment.getClass().getCanonicalName();
            if (name.equals(DevicesFragment.class.getCanonicalName())) {
                int nrOfDevices = LocatorDeviceStore.getDevices(this).size();
                name += (nrOfDevices > 0 ? "1" : "0");
            }
            showTutorial(getCurrentFragment().getView(), name);
            return true;
        } else if (item.getItemId() == R.id.action_calibration) {
            // After starting calibration, this branch falls through to the superclass result
            // rather than returning true.
            startActivity(new Intent(this, XupoCalibrationActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
