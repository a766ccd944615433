package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

/**
 * The SDK's parts, made once by Init: the application context, the config request helper, the
 * launch helper, the tunnel integrator and the reconnect strategy.
 */
public class VpnConfiguration {
    private static Context applicationContext;
    private static RobospiceConfigRequestHelper configRequestHelper;
    private static VpnLaunchHelper launchHelper;
    private static VpnIntegratorImpl integrator;
    private static VPNReconnectStrategy reconnectStrategy;

    static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (integrator == null) {
            reconnectStrategy = new VPNReconnectStrategy(applicationContext);
            configRequestHelper = new ConfigRequestHelperV2(applicationContext);
            launchHelper = new VpnLaunchHelper(applicationContext);
            integrator = new VpnIntegratorImpl();
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static RobospiceConfigRequestHelper getVpnConfigRequestHelper() {
        return configRequestHelper;
    }

    public static VpnLaunchHelper getVpnLaunchHelper() {
        return launchHelper;
    }

    public static VpnIntegratorImpl getVpnIntegrator() {
        return integrator;
    }

    public static VPNReconnectStrategy getVpnReconnectStrategy() {
        return reconnectStrategy;
    }
}
