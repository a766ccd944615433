package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalmelor.pwfvpnsdk.services.pojo.SetupConnectionRawResponse;

import org.strongswan.android.logic.CharonVpnService;

/**
 * Starts, stops and restarts the VPN. A connection attempt first gets the chosen server's
 * connection settings (setup_connection), then brings the tunnel up with them.
 */
public class VpnLaunchHelper {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            beginAttempt(true);
        }
    };

    public VpnLaunchHelper(Context context) {
        this.context = context;
    }

    public void startVpn(Context context) {
        handler.removeCallbacks(restart);
        beginAttempt(false);
    }

    private void beginAttempt(boolean onNetworkReconnection) {
        VpnState.newConnection();
        VPNReconnectStrategy strategy = VpnConfiguration.getVpnReconnectStrategy();
        strategy.resetRetryValues();
        strategy.reFetchClusterList();
        strategy.prepareServerForConnection();
        VpnConfiguration.getVpnConfigRequestHelper().requestConfig(onNetworkReconnection);
    }

    /** Brings the tunnel up on the current server with the settings setup_connection gave. */
    void connectTunnel(Context context, SetupConnectionRawResponse settings) {
        VpnState.setState(VpnState.State.CONNECTING, VpnState.ErrorState.NO_ERROR);
        VpnConfiguration.getVpnIntegrator().connect(context,
                VpnConfiguration.getVpnReconnectStrategy().getCurrentServerName(),
                settings != null ? settings.getConfig() : null);
    }

    /** Stops a pending restart or config request and takes the tunnel down. */
    public void disconnect() {
        handler.removeCallbacks(restart);
        VpnConfiguration.getVpnConfigRequestHelper().cancelConfigRequest();
        if (CharonVpnService.getState() != CharonVpnService.State.DISABLED) {
            VpnState.setState(VpnState.State.DISCONNECTING, VpnState.ErrorState.NO_ERROR);
            VpnConfiguration.getVpnIntegrator().disconnect(context);
        } else {
            VpnState.setState(VpnState.State.DISABLED, VpnState.ErrorState.NO_ERROR);
        }
    }

    /** After delayMillis, connects again with fresh settings for the network now in use. */
    public void scheduleNetworkRestart(Context context, int delayMillis) {
        handler.removeCallbacks(restart);
        handler.postDelayed(restart, delayMillis);
    }
}
