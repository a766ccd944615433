// Stand-in for Google Play services' LocationServices (GoogleApiClient-based API). There is no fused
// location provider here: a location is set on the stand-in with setLocation (by a test or a tool
// playing the device) and handed to every listener of a connected client, on the main thread.
// Listeners need ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION granted, as on a device.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new Fused();

    public static final SettingsApi SettingsApi = new Settings_();

    private static Location location;
    /** Listeners of requestLocationUpdates, with the client each came through. */
    private static final Map<LocationListener, GoogleApiClient> requests = new LinkedHashMap<>();
    /** Listeners that need no client, such as a map's my-location layer. */
    private static final List<LocationListener> watchers = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private LocationServices() {
    }

    /** Stand-in only: the device's location is now this; every current listener gets it. */
    public static void setLocation(Location newLocation) {
        final Location delivered = new Location(newLocation);
        final List<LocationListener> targets = new ArrayList<>();
        synchronized (LocationServices.class) {
            location = delivered;
            for (Map.Entry<LocationListener, GoogleApiClient> entry : requests.entrySet()) {
                if (entry.getValue().isConnected()) {
                    targets.add(entry.getKey());
                }
            }
            targets.addAll(watchers);
        }
        for (final LocationListener listener : targets) {
            deliver(listener, delivered);
        }
    }

    /** Stand-in only: the last location set, or null. */
    public static synchronized Location getLocation() {
        return location == null ? null : new Location(location);
    }

    /** Stand-in only: hands every later location to this listener (used by the maps stand-in). */
    public static synchronized void addLocationWatcher(LocationListener listener) {
        if (!watchers.contains(listener)) {
            watchers.add(listener);
        }
    }

    public static synchronized void removeLocationWatcher(LocationListener listener) {
        watchers.remove(listener);
    }

    private static void deliver(final LocationListener listener, final Location delivered) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(new Location(delivered));
            }
        });
    }

    static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static void checkClient(GoogleApiClient client) {
        if (!client.hasConnectedApi(API)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        if (!hasLocationPermission(client.getContext())) {
            throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
        }
    }

    private static final class Fused implements FusedLocationProviderApi {

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            checkClient(client);
            return getLocation();
        }

        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            checkClient(client);
            Location current;
            synchronized (LocationServices.class) {
                requests.put(listener, client);
                current = location;
            }
            if (current != null) {
                deliver(listener, current);
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            synchronized (LocationServices.class) {
                requests.remove(listener);
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
        }
    }

    /** Location settings are met when the providers the requests need are switched on. */
    private static final class Settings_ implements SettingsApi {

        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean needGps = false;
            for (LocationRequest locationRequest : request.getRequests()) {
                needGps |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
            }
            List<String> providers = manager.getAllProviders();
            boolean gpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkOn = providers.contains(LocationManager.NETWORK_PROVIDER)
                    && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status;
            if (needGps ? gpsOn : (gpsOn || networkOn)) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS);
            } else if (needGps ? providers.contains(LocationManager.GPS_PROVIDER)
                    : (providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER))) {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else {
                status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
