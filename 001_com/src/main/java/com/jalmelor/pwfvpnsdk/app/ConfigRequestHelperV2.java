package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.SetupConnectionRequestListenerUIV2;
import com.jalmelor.pwfvpnsdk.services.SetupConnectionRequestUIV2;

/**
 * Config requests that take their server from the reconnect strategy and send the compression
 * setting (SetupConnectionRequestUIV2).
 */
public class ConfigRequestHelperV2 extends RobospiceConfigRequestHelper {

    public ConfigRequestHelperV2(Context context) {
        super(context);
    }

    @Override
    protected void executeConfigRequest(boolean onNetworkReconnection) {
        SetupConnectionRequestUIV2 request = new SetupConnectionRequestUIV2(
                VpnConfiguration.getVpnReconnectStrategy(), getSpiceManager(), onNetworkReconnection);
        getSpiceManager().execute(request, new SetupConnectionRequestListenerUIV2(request));
    }
}
