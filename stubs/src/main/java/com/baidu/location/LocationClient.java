// Stand-in for the Baidu location SDK's LocationClient, which no registry serves. There is no Baidu
// location service: a location set with the stand-in's setLocation (by a test or a tool playing the
// device) is handed to the listeners of every started client, on the main thread. Without a location,
// or without ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION, a client gets a failed fix of type 62.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static BDLocation location;
    private static final List<LocationClient> started = new ArrayList<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean answered;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Stand-in only: the device's location is now this (in the coordinate type the clients asked for). */
    public static void setLocation(BDLocation newLocation) {
        List<LocationClient> clients;
        synchronized (LocationClient.class) {
            location = new BDLocation(newLocation);
            clients = new ArrayList<>(started);
        }
        for (LocationClient client : clients) {
            if (client.option.getScanSpan() >= 1000 || !client.answered) {
                client.locate();
            }
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        synchronized (LocationClient.class) {
            if (started.contains(this)) {
                return;
            }
            started.add(this);
        }
        answered = false;
        locate();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (LocationClient.class) {
            return started.contains(this);
        }
    }

    /** Asks a started client for a fix now: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!isStarted()) {
            return 1;
        }
        locate();
        return 0;
    }

    private void locate() {
        boolean permitted = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        BDLocation current;
        synchronized (LocationClient.class) {
            current = location;
        }
        final BDLocation fix = permitted && current != null ? new BDLocation(current) : new BDLocation();
        answered = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
