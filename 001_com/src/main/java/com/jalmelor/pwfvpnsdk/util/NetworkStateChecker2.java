package com.jalmelor.pwfvpnsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Tells what kind of network the device is on: none, mobile data, Wi-Fi with or without a key,
 * or another kind.
 */
public class NetworkStateChecker2 {

    public enum ConnectionType {
        IS_NOT_CONNECTED,
        IS_UNSECURED_WIFI,
        IS_SECURED_WIFI,
        IS_MOBILE_CONNECTION,
        IS_OTHER_CONNECTION
    }

    public static class NetworkInfoResult {
        public ConnectionType type;

        public NetworkInfoResult(ConnectionType type) {
            this.type = type;
        }
    }

    public static NetworkInfoResult check(Context context) {
        return getNetworkInfo(context);
    }

    public static NetworkInfoResult getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager != null ? manager.getActiveNetworkInfo() : null;
        if (active == null || !active.isConnected()) return new NetworkInfoResult(ConnectionType.IS_NOT_CONNECTED);
        switch (active.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return new NetworkInfoResult(ConnectionType.IS_MOBILE_CONNECTION);
            case ConnectivityManager.TYPE_WIFI:
                return new NetworkInfoResult(isSecuredWifi(context) ? ConnectionType.IS_SECURED_WIFI : ConnectionType.IS_UNSECURED_WIFI);
            default:
                return new NetworkInfoResult(ConnectionType.IS_OTHER_CONNECTION);
        }
    }

    /** A Wi-Fi network counts as secured when its saved configuration uses a key (WPA or WEP). */
    private static boolean isSecuredWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) return false;
        WifiInfo info = wifi.getConnectionInfo();
        List<WifiConfiguration> configured;
        try {
            configured = wifi.getConfiguredNetworks();
        } catch (SecurityException e) {
            return false;
        }
        if (info == null || configured == null) return false;
        for (WifiConfiguration config : configured) {
            if (config.networkId == info.getNetworkId()) {
                return config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                        || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                        || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)
                        || config.wepKeys[0] != null;
            }
        }
        return false;
    }
}
