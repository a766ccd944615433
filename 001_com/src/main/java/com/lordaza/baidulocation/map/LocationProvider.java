package com.lordaza.baidulocation.map;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;

import java.util.Locale;

/**
 * The device's location for the map screens, kept current between startUpdates and stopUpdates:
 * from the Baidu location client (BD-09, as the Baidu map draws it) in China, from the fused
 * location provider elsewhere.
 */
public class LocationProvider implements BDLocationListener, LocationListener, GoogleApiClient.ConnectionCallbacks {
    private static final String TAG = LocationProvider.class.getName();

    /** Told of every new location. */
    interface Listener {
        void onLocationUpdated(Location location);
    }

    private final Context context;
    private final Listener listener;
    private final boolean china;
    private LocationClient baiduClient;
    private GoogleApiClient googleClient;
    private Location lastLocation;

    LocationProvider(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.china = CommonUtils.isChinaRegion(context);
    }

    public void startUpdates() {
        if (china) {
            if (baiduClient == null) {
                baiduClient = new LocationClient(context);
                baiduClient.registerLocationListener(this);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                option.setScanSpan(5000);
                option.setOpenGps(true);
                baiduClient.setLocOption(option);
            }
            baiduClient.start();
        } else {
            if (googleClient == null) {
                googleClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).build();
            }
            if (googleClient.isConnected()) onConnected(null);
            else googleClient.connect();
        }
    }

    public void stopUpdates() {
        if (baiduClient != null) baiduClient.stop();
        if (googleClient != null && googleClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleClient, this);
            googleClient.disconnect();
        } else if (googleClient != null && googleClient.isConnecting()) {
            googleClient.disconnect();
        }
    }

    @Nullable
    Location getLastLocation() {
        return lastLocation;
    }

    /** "latitude,longitude" with six decimals, e.g. "51.501364,-0.141890". */
    public String formatLocation(Location location) {
        return String.format(Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
    }

    /** Accuracy of the last location in metres, 0 when unknown. */
    public float getAccuracy() {
        return lastLocation != null && lastLocation.hasAccuracy() ? lastLocation.getAccuracy() : 0;
    }

    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleClient,
                    new LocationRequest().setInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
        } catch (SecurityException e) {
            Logger2.logException(TAG, e, true);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        if (listener != null) listener.onLocationUpdated(location);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // 61 (GPS) and 161 (network) are fixes; anything else, such as 62, is not
        if (bdLocation == null || (bdLocation.getLocType() != BDLocation.TypeGpsLocation && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation)) {
            return;
        }
        Location location = new Location("baidu");
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        onLocationChanged(location);
    }
}
