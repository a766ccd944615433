package com.pelrino.protag.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ProtagLog;

/**
 * Gets one location fix for LocationHelper's waiting callbacks. A last known fix younger than two
 * minutes answers at once; otherwise the first fix from GPS or the network answers, and when the
 * time is up (int extra EXTRA_TIMEOUT, in ms) the best last known fix, or null, does.
 */
public class LocationService extends Service {
    public static final String EXTRA_TIMEOUT = "EXTRA_TIMEOUT";
    private static final int DEFAULT_TIMEOUT = 20000;
    private static final long FRESH_FIX_AGE = 120000;

    private LocationManager locationManager;
    private Handler handler;
    private boolean requesting = false;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            ProtagLog.logDebug(LocationService.this, "location timeout");
            deliver(getBestLastKnownLocation());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    @SuppressLint("MissingPermission")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (requesting) {
            return START_NOT_STICKY;
        }
        Location last = getBestLastKnownLocation();
        if (last != null && System.currentTimeMillis() - last.getTime() < FRESH_FIX_AGE) {
            deliver(last);
            return START_NOT_STICKY;
        }
        int timeoutMs = intent == null ? DEFAULT_TIMEOUT : intent.getIntExtra(EXTRA_TIMEOUT, DEFAULT_TIMEOUT);
        requesting = true;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            ProtagLog.logError(this, "no location permission: " + e);
            deliver(null);
            return START_NOT_STICKY;
        }
        handler.postDelayed(timeout, timeoutMs);
        return START_NOT_STICKY;
    }

    @Nullable
    @SuppressLint("MissingPermission")
    private Location getBestLastKnownLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            ProtagLog.logError(this, "no location permission: " + e);
        }
        return best;
    }

    private void deliver(@Nullable Location location) {
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(listener);
        requesting = false;
        LocationHelper.getInstance().notifyLocationCallbacks(location);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
