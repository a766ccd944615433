package com.private_wifi.services;

import com.jalmelor.pwfvpnsdk.services.ProfileRequestHelper;

/**
 * Tells whether signing this device in would go over the account's device limit, from the profile
 * last saved in the profile cache.
 */
public class DeviceLimitChecker {

    /**
     * A device already in the account's list never goes over the limit; a new one does when the
     * account already holds as many devices as it may.
     */
    public static boolean isLimitReached(boolean deviceAlreadyListed) {
        return !deviceAlreadyListed && ProfileRequestHelper.isDeviceLimitExceeded(false);
    }
}
