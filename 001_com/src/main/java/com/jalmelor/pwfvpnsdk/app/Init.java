package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.private_wifi.account.AccountCredentials;

/**
 * Sets the SDK up for the host app, before PwfAPIService is started.
 */
public class Init {

    /** appId is the integration's id at the VPN API ("distributor-app"). */
    public static void initSDK(Context context, String appId) {
        VpnConfiguration.init(context);
        AccountCredentials.setAppId(appId);
    }
}
