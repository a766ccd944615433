package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.UsageResponse;

import java.util.List;

/**
 * What PwfAPIService reports to the host app: errors, network and API states, usage sessions and
 * the services calls' outcomes. Called on the main thread.
 */
public interface IPwfStatusCallback {
    void onVpnErrorCallback(PwfAPIService.VpnMgrErrorType vpnMgrErrorType, String additionalInfo);

    void onVpnNetworkStateCallback(PwfAPIService.VpnNetworkState vpnNetworkState);

    void onVpnAPIStatusCallback(PwfAPIService.VpnApiStatus vpnApiStatus);

    void onUsageSessionsReceivedCallback(PwfAPIService.VpnUsageStatus vpnUsageStatus,
                                         List<UsageResponse.Session> currentDeviceSessions,
                                         List<UsageResponse.Session> allDevicesSessions);

    void onServicesReceivedCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus,
                                    List<GetServicesResponse.Service> services);

    void onServicesEnabledCallback(PwfAPIService.VpnServicesStatus vpnServicesStatus);
}
