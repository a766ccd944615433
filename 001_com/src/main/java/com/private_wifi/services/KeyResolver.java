package com.private_wifi.services;

/**
 * Gives the request key that stands for an SDK key code. The code is the key: it is sent as it
 * is.
 */
public class KeyResolver {

    public static String resolve(String code) {
        return code;
    }
}
