/*
 * Obtains device locations and reverse-geocoded place names through a lazily created singleton. A
 * caller registers a LocationEventCallback. The first registration of a given callback checks that
 * a location provider is on and then starts LocationService. notifyLocationCallbacks later answers
 * and removes every pending callback on the main thread. The isForceGaodeJpushService preference
 * decides which provider API is consulted (the platform LocationManager or the AMap
 * LocationManagerProxy) and where place names come from (Geocoder or the location's extras).
 * Geocoding runs on an AsyncTask and always reports back on the main thread, with an empty string
 * on any failure.
 */
package com.pelrino.protag.managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.location.LocationManagerProxy;
import com.pelrino.protag.location.LocationAddressCallback;
import com.pelrino.protag.location.LocationCountryCallback;
import com.pelrino.protag.location.LocationEventCallback;
import com.pelrino.protag.location.LocationService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationHelper {
    private static LocationHelper instance;

    /**
     * Callbacks waiting for the next location. A CopyOnWriteArrayList lets notifyLocationCallbacks
     * remove entries while it iterates its snapshot, and lets requests add from other threads.
     */
    private final CopyOnWriteArrayList callbacks;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final LocationManagerProxy locationManagerProxy;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
        callbacks = new CopyOnWriteArrayList<>();
        locationManager = (LocationManager) AppContext.appContext.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(AppContext.appContext, Locale.getDefault());
        locationManagerProxy = LocationManagerProxy.getInstance(AppContext.appContext);
    }

    public synchronized void requestLocationWithTimeout(int timeout, @NonNull LocationEventCallback callback) {
        ProtagLog.logVerbose(this, "requestLocation");
        // A callback that is already pending is ignored entirely, so it is neither added twice nor
        // the cause of another service start.
        if(!callbacks.contains(callback)) {
            callbacks.add(callback);

            if (AppPreferences.getInstance().isForceGaodeJpushService()) {
                // notify callbacks if amap network provider and gps provider not available
                if (!locationManagerProxy.isProviderEnabled("network")
                        && !locationManagerProxy.isProviderEnabled("gps")
                        && !locationManagerProxy.isProviderEnabled("lbs")) {
                    ProtagLog.logDebug(this, "gaode network, gps, amap network provider are not available");
                    // With no provider on, every pending callback is answered with null, not only
                    // the new one, and the service is not started.
                    notifyLocationCallbacks(null);
                    return;
                }
            } else {
                // notify callbacks if network provider and gps provider not available
                if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    ProtagLog.logDebug(this, "both google network and gps provider are not available");
                    notifyLocationCallbacks(null);
                    return;
                }
            }
            // The service is started for each newly registered callback that passes the provider
            // check.
            if (callbacks.size() > 0) {
                Intent locationServiceIntent = new Intent(AppContext.appContext, LocationService.class);
                // A timeout of 0 or less adds no EXTRA_TIMEOUT; requestLocation always passes 0.
                if(timeout > 0) {
                    locationServiceIntent.putExtra("EXTRA_TIMEOUT", timeout);
                }
                AppContext.appContext.startService(locationServiceIntent);
            }
        }
    }

    /*
     * Requests a single location; the callback gets null when permission or location service is missing.
     */
    public void requestLocation(@NonNull LocationEventCallback callback) {
        // Both the permission check and the provider check below answer the callback directly,
        // without registering it.
        if (!PermissionManager.getInstance().hasPermission(AppContext.appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ProtagLog.logWarning(this, "requestLocation, location permission not allowed");
            callback.onLocationUpdate(null);
        }
        else {
            // isLocationServiceEnabled applies the same provider test as
            // requestLocationWithTimeout, so a callback reaching that method normally passes it
            // there too.
            if (isLocationServiceEnabled()) {
                ProtagLog.logVerbose(this, "requestLocation");
                requestLocationWithTimeout(0, callback);
            }
            else {
                ProtagLog.logWarning(this, "requestLocation, location service not enabled");
                callback.onLocationUpdate(null);
            }
        }
    }

    public int getCallbackCount() {
        return callbacks.size();
    }

    /**
     * May be called from any thread, because the answers are posted to the main looper; null is
     * what the no-provider paths pass.
     */
    public void notifyLocationCallbacks(@Nullable final Location location) {
        android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProtagLog.logVerbose(LocationHelper.this, "notifyAllLocationCallbacks: " + callbacks.size());
                // Each answered callback is removed on its own, so each registration is answered
                // exactly once and one added meanwhile waits for the next notification.
                for (Object o : callbacks) {
                    callbacks.remove(o);
                    ((LocationEventCallback) o).onLocationUpdate(location);
                }
            }
        });
    }

    public void reverseGeocodeAddress(@NonNull final Location location, @NonNull final LocationAddressCallback callback) {
        // Geocoder.getFromLocation does blocking I/O, so the lookup runs on the AsyncTask's
        // background thread and the result is posted back to the main looper.
        AsyncTask<Void, Void, Void> findAddressTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String addressString = "";

                    if(AppPreferences.getInstance().isForceGaodeJpushService()) {
                         // In forced AMap mode no Geocoder call is made: the text comes from the
                         // location's "address" extra, and a location without that extra gives an
                         // empty string.
                         if(location.getExtras() != null && location.getExtras().containsKey("address")) {
                                addressString = location.getExtras().getString("address");
                         }
                    }
                    else {
                        // At most one result is requested. An empty result list makes get(0)
                        // throw, and the catch turns that into an empty string.
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        Address address = addresses.get(0);
                        addressString = address.getAddressLine(0);
                    }

                    // A null from getString or getAddressLine becomes empty, so the callback never
                    // receives null.
                    if(addressString == null) {
                        addressString = "";
                    }
                    final String outputAddress = addressString;
                    android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAddress(outputAddress);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a null location passed from requestCountry, still
                    // answers the callback exactly once, with an empty string.
                    android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAddress("");
                        }
                    });
                }
                return null;
            }
        };

        findAddressTask.execute();
    }

    public void reverseGeocodeCountry(@NonNull final Location location, @NonNull final LocationCountryCallback callback) {
        AsyncTask<Void, Void, Void> findCountryTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String cityString = "";

                    if(AppPreferences.getInstance().isForceGaodeJpushService()) {
                        // The forced AMap path reports the "city" extra, while the Geocoder path
                        // reports the country name, so the kind of value depends on the
                        // preference.
                        if(location.getExtras() != null && location.getExtras().containsKey("city")) {
                            cityString = location.getExtras().getString("city");
                        }
                    } else {
                        List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        Address address = addresses.get(0);
                        cityString = address.getCountryName();
                    }

                    if(cityString == null) {
                        cityString = "";
                    }
                    final String outputCountry = cityString;
                    android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCountryFound(outputCountry);
                        }
                    });
                } catch (Exception e) {
                    android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCountryFound("");
                        }
                    });
                }
                return null;
            }
        };

        findCountryTask.execute();
    }

    public void requestCountry(@NonNull final LocationCountryCallback callback) {
        requestLocation(new LocationEventCallback() {
            @Override
            public void onLocationUpdate(Location location) {
                // location is null when permission is denied or no provider is on;
                // reverseGeocodeCountry then fails inside its try and reports an empty string.
                reverseGeocodeCountry(location, callback);
            }
        });
    }

    public boolean isLocationServiceEnabled() {
        boolean locationServicesEnabled = true;

        if (AppPreferences.getInstance().isForceGaodeJpushService()) {
            // A null manager counts as disabled. The AMap check accepts any one of gps, network or
            // lbs; the platform check accepts network or gps.
            if (locationManagerProxy == null ||
                    (!locationManagerProxy.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                     && !locationManagerProxy.isProviderEnabled("network")
                     && !locationManagerProxy.isProviderEnabled("lbs"))) {
                locationServicesEnabled = false;
            }
        } else {
            if (locationManager == null ||
                    (!locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))) {
                locationServicesEnabled = false;

            }
        }

        return locationServicesEnabled;
    }
}
