package com.lordaza.utils;

/** Process-wide state flags of the app's modules. */
public class AppState {

    public static class VpnSdk {
        /** Set once the VPN SDK has been initialised in this process. */
        public static boolean initialised;
    }
}
