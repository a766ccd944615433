package com.private_wifi.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

import java.util.UUID;

/**
 * The SDK's account and device identity, kept in the SDK's own preferences file: the app id given
 * to Init, the signed-in email and its server-encrypted password, this install's device id and
 * name, and the addresses of the last connection.
 */
public class AccountCredentials {
    private static final String PREFS = "pwf_account_credentials";
    private static final String APP_ID = "app_id";
    private static final String EMAIL = "email";
    private static final String ENCRYPTED_PASSWORD = "encrypted_password";
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_NAME = "device_name";
    private static final String SERVER_IP = "server_ip";

    private static SharedPreferences prefs() {
        return VpnConfiguration.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void setAppId(String appId) {
        put(APP_ID, appId);
    }

    public static String getAppId() {
        return prefs().getString(APP_ID, null);
    }

    /** The key the licence calls are signed with: this integration's app id. */
    public static String getClientKey() {
        return getAppId();
    }

    /** The key the init (cluster list) call is signed with. */
    public static String getInitClientKey() {
        return getAppId();
    }

    public static String getEmail() {
        return prefs().getString(EMAIL, null);
    }

    public static void setEmail(String email) {
        put(EMAIL, email);
    }

    public static String getEncryptedPassword() {
        return prefs().getString(ENCRYPTED_PASSWORD, null);
    }

    public static void setEncryptedPassword(String encryptedPassword) {
        put(ENCRYPTED_PASSWORD, encryptedPassword);
    }

    /** A random id made once per install and kept. */
    public static synchronized String getDeviceId() {
        String id = prefs().getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(DEVICE_ID, id).commit();
        }
        return id;
    }

    /** The name this device is registered under: the stored one, else maker and model. */
    public static String getDeviceDescription() {
        return prefs().getString(DEVICE_NAME, Build.MANUFACTURER + " " + Build.MODEL);
    }

    public static void setDeviceName(String deviceName) {
        put(DEVICE_NAME, deviceName);
    }

    /** The client's public address as the init call saw it. */
    public static String getServerIp() {
        return prefs().getString(SERVER_IP, null);
    }

    public static void setServerIp(String serverIp) {
        put(SERVER_IP, serverIp);
    }

    /** The VPN server the reconnect strategy has chosen. */
    public static String getServerName() {
        return VpnConfiguration.getVpnReconnectStrategy().getCurrentServerName();
    }

    /** The tunnel address the last setup_connection gave this client. */
    public static String getClientIp() {
        return PreferenceManager.getDefaultSharedPreferences(VpnConfiguration.getApplicationContext()).getString("client_local_ip", null);
    }
}
