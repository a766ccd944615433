// Stand-in for the old AMap (Gaode) location SDK's LocationManagerProxy, which no registry serves:
// "gps" and "network" are the platform's providers; "lbs", AMap's own network location, is on
// when the platform network provider is on and the device has a connected network.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final Context context;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    public boolean isProviderEnabled(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if ("lbs".equals(provider)) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && network != null && network.isConnected();
        }
        return manager.isProviderEnabled(provider);
    }
}
