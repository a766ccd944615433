package com.private_wifi.services;

/**
 * Whether data compression is on for each kind of network.
 */
public class ConnectionState {
    private final Status status;

    public ConnectionState(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public static class Status {
        private final boolean mobileConnected;
        private final boolean securedWifi;
        private final boolean unsecuredWifi;

        public Status(boolean mobileConnected, boolean securedWifi, boolean unsecuredWifi) {
            this.mobileConnected = mobileConnected;
            this.securedWifi = securedWifi;
            this.unsecuredWifi = unsecuredWifi;
        }

        public boolean isMobileConnected() {
            return mobileConnected;
        }

        public boolean isSecuredWifi() {
            return securedWifi;
        }

        public boolean isUnsecuredWifi() {
            return unsecuredWifi;
        }
    }
}
