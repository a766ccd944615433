package com.amazonaws;

/** Stand-in for the AWS SDK's client settings: keeps the user agent it is given. */
public class ClientConfiguration {
    private String userAgent;

    public ClientConfiguration withUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
