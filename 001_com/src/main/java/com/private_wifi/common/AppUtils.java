package com.private_wifi.common;

/**
 * SDK-wide switches.
 */
public class AppUtils {
    /** Turns on the SDK's extra debug logging. */
    public static boolean DEBUG = false;
}
