package com.private_wifi.services;

import com.jalmelor.pwfvpnsdk.ClusterSelector;
import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse;

import java.util.List;

/**
 * Builds the compression state from the services the account last reported: the compression
 * service (id "10"), when active, applies on every kind of network.
 */
public class ConnectionStateProvider {
    public static final String COMPRESSION_SERVICE_ID = "10";

    public static ConnectionState get() {
        boolean compression = false;
        List<GetServicesResponse.Service> services = ClusterSelector.getServices();
        if (services != null) {
            for (GetServicesResponse.Service service : services) {
                if (COMPRESSION_SERVICE_ID.equals(service.getId()) && service.getActive() != null && service.getActive() == 1) {
                    compression = true;
                }
            }
        }
        return new ConnectionState(new ConnectionState.Status(compression, compression, compression));
    }
}
