/*
 * Supplies the two hooks of SetupConnectionRequest. The host name comes from the current server of
 * a VPNReconnectStrategy. The service map holds a single entry switching compression "on" or "off"
 * for the network now in use. When the request is built for a network reconnection, a null host
 * name is allowed through instead of failing.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.content.Context;
import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.private_wifi.services.ConnectionState;
import com.private_wifi.services.ConnectionStateProvider;
import com.private_wifi.services.KeyResolver;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;
import com.jalmelor.pwfvpnsdk.util.NetworkStateChecker2;
import com.jalmelor.pwfvpnsdk.app.VPNReconnectStrategy;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SetupConnectionRequestUIV2 extends SetupConnectionRequest {
    private VPNReconnectStrategy vpnReconnectStrategy;
    /**
     * When true, a null current server name still lets the setup call go ahead.
     */
    private boolean onNetworkReconnection ;

    public SetupConnectionRequestUIV2(VPNReconnectStrategy vpnReconnectStrategy, SpiceManager spiceManager, boolean onNetworkReconnection) {
        super(spiceManager);
        this.vpnReconnectStrategy = vpnReconnectStrategy;
        this.onNetworkReconnection = onNetworkReconnection ;
    }

    @Override
    protected boolean obtainServerHostName() throws Exception {
        // Assigned to the inherited field that the base request passes to setupConnection.
        hostName = vpnReconnectStrategy.getCurrentServerName();
        boolean result = true ;
        // Fails only when this is not a reconnection and no server is chosen. The two log texts
        // differ by ClusterCache.isOnline. errorMessage is not assigned here, so the fail response
        // carries whatever the field already holds.
        if((!onNetworkReconnection)&&(hostName == null)){

            if(ClusterCache.isOnline(getApplicationContext())){
                Log.e("error" , "Unable to connect at this time " + hostName);

            }else
                Log.e("error" , "Connection to chosen server failed " + hostName);
            result = false ;
        }

        return result ;
    }

    @Override
    public Map<String, String> setupServices() {
        NetworkStateChecker2.NetworkInfoResult networkInfoResult = NetworkStateChecker2.getNetworkInfo(VpnConfiguration.getApplicationContext()) ;
        ConnectionState connectionState = ConnectionStateProvider.get() ;
        // compression is enabled when it is switched on for the current kind of network
        boolean compression = (networkInfoResult.type == NetworkStateChecker2.ConnectionType.IS_MOBILE_CONNECTION && connectionState.getStatus().isMobileConnected())
                || (networkInfoResult.type == NetworkStateChecker2.ConnectionType.IS_SECURED_WIFI && connectionState.getStatus().isSecuredWifi())
                || (networkInfoResult.type == NetworkStateChecker2.ConnectionType.IS_UNSECURED_WIFI && connectionState.getStatus().isUnsecuredWifi()) ;
        return createSetDataCompressStateRequestMap(compression);

    }

    private Map<String, String> createSetDataCompressStateRequestMap(boolean compression) {
        // One entry whose key comes from KeyResolver and whose value is "on" or "off".
        HashMap<String,String> hashMap = new HashMap<String,String>() ;
        String value = compression?"on" : "off" ;
        hashMap.put(KeyResolver.resolve("10"),value) ;
        return hashMap ;
    }

    @Override
    public Context getApplicationContext() {
        return VpnConfiguration.getApplicationContext();
    }
}
