package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of setup_connection: the tunnel address given to this client and the connection
 * settings for the chosen server.
 */
public class SetupConnectionRawResponse extends BaseResponse {
    @SerializedName("client_ip")
    private String clientIP;
    private String config;

    public String getClientIP() {
        return clientIP;
    }

    public String getConfig() {
        return config;
    }
}
