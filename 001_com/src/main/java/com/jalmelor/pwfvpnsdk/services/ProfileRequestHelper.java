/*
 * Helpers that read a user profile response to decide registration state, device-limit status and
 * data usage, plus a RoboSpice request that fetches the profile. ProfileRequest calls the profile
 * endpoint with the stored AccountCredentials. Depending on checkRegistration, it either caches
 * the result unconditionally or caches it only when this device appears in the account's device
 * list. isDeviceLimitExceeded(boolean) and cleanProfile work on the profile held in ProfileCache,
 * so they depend on the last ProfileRequest or cleanProfile call.
 */
package com.jalmelor.pwfvpnsdk.services;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.private_wifi.account.AccountCredentials;
import com.private_wifi.common.AppUtils;
import com.jalmelor.pwfvpnsdk.util.ProfileCache;
import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;
import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;

import java.util.Locale;

public class ProfileRequestHelper {
    public static final String PROFILE_REQUEST_CACHE_KEY = "profile";
    public static final long PROFILE_CACHE_DURATION = 5 * 1000L; // 5 sec

    public static final String PROFILE_CODE_ACCOUNT_EXPIRED = "0712"; // Account expired.
    public static final String PROFILE_CODE_USER_CANCELED = "0012"; // User canceled
    public static final String PROFILE_CODE_USER_NOT_FOUND = "0015";

    public static void cleanProfile() {
        ProfileCache.saveProfile(new ProfileResponse());
    }

    public static boolean isDeviceLimitExceeded(boolean checkRegistration) {
        return isDeviceLimitExceeded(ProfileCache.getProfile(), checkRegistration);
    }

    /**
     * Returns false when the profile lacks a status, limit or count, or when the limit is 0. With
     * checkRegistration this device is assumed to be counted already, so the count must exceed the
     * limit; otherwise one is added for a new device. Example: limit 3 and count 3 give false with
     * checkRegistration and true (4 > 3) without it.
     */
    public static boolean isDeviceLimitExceeded(ProfileResponse profile, boolean checkRegistration) {
        boolean validResponse =
                profile.getStatus() != null &&
                profile.getUser_device_limit() != null &&
                profile.getExisting_device_count() != null &&
                profile.getUser_device_limit() != 0;

        if (!validResponse)
            return false;
        else {
            if (checkRegistration)
                return profile.getExisting_device_count() > profile.getUser_device_limit();
            else
                return profile.getExisting_device_count() + 1 > profile.getUser_device_limit();
        }

    }

    public static boolean noCredentialsStored() {
        return AccountCredentials.getEmail() == null || AccountCredentials.getEncryptedPassword() == null;
    }

    public static boolean isExistingAccount(ProfileResponse profile) {
        return !("fail".equals(profile.getStatus()) &&
                 PROFILE_CODE_USER_NOT_FOUND.equals(profile.getCode()));
    }

    public static boolean needToRegister(ProfileResponse profile) {
        // The checks run in order and stop at the first true one, so getDescriptionForThisDevice
        // is reached only when credentials exist and the account was found.
        return noCredentialsStored() || !isExistingAccount(profile) || getDescriptionForThisDevice(profile) == null;
    }

    public static ProfileResponse.Device getDescriptionForThisDevice(ProfileResponse profile) {
        String devId = AccountCredentials.getDeviceId();

        ProfileResponse.Device currentDevice = null;
        // The device id match ignores case and returns the first matching entry; null means this
        // device is not on the account.
        for(ProfileResponse.Device device: profile.getDevlist()) {
            if (device.getDevId().equalsIgnoreCase(devId)) {
                currentDevice = device;
                break;
            }
        }
        return currentDevice;
    }

    public static float parseDataUsageValue(ProfileResponse profile) {
        float quota = 0;

        // Only ASCII letters are removed, so "2.5 GB" becomes "2.5 " and parses to 2.5. "1,024MB"
        // keeps its comma, fails to parse and yields 0. A null label throws from replaceAll, which
        // runs outside the try.
        String cleanQuotalAbel = stripNonNumericCharacters(profile.getQuotalabel());
        try {
            quota = Float.parseFloat(cleanQuotalAbel);
        } catch (Exception ex) {}

        return quota;
    }

    public static String stripNonNumericCharacters(String line) {
        return line.replaceAll("[a-zA-Z]", "");
    }

    public static String formatDataUsageValue(ProfileResponse profile, float quota) {
        // Locale.US keeps the decimal separator a dot whatever the device locale, e.g. 2.5 becomes
        // "2.50".
        String currentDataUsage = String.format(Locale.US, "%.2f", quota);
        if (AppUtils.DEBUG) {
            Log.d("QUOTA", "profile.getQuotalabel() = " + profile.getQuotalabel());
            Log.d("QUOTA", "after = " + currentDataUsage);
        }
        return currentDataUsage;
    }

    /**
     * Every callback is empty, so an instance ignores all outcomes; a subclass overrides only the
     * callbacks it needs.
     */
    public static class ProfilePendingRequestListener implements PendingRequestListener<ProfileResponse> {
        @Override
        public void onRequestNotFound() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
        }

        @Override
        public void onRequestSuccess(ProfileResponse profile) {

        }
    }

    public static class ProfileRequest extends RetrofitSpiceRequest<ProfileResponse, MobileService> {
        private boolean checkRegistration;

        public ProfileRequest(boolean checkRegistration) {
            super(ProfileResponse.class, MobileService.class);
            this.checkRegistration = checkRegistration;
        }

        @Override
        public ProfileResponse loadDataFromNetwork() throws Exception {

            VpnConfiguration.getApplicationContext();

            ProfileResponse profile = this.getService().profile(
                    AccountCredentials.getEmail(),
                    AccountCredentials.getEncryptedPassword(),
                    AccountCredentials.getDeviceId(),
                    AccountCredentials.getAppId());

            // Without registration checking, the response is cached as is, even when it reports a
            // failure.
            if (!checkRegistration) {
                ProfileCache.saveProfile(profile);

            } else {

                if (isExistingAccount(profile)) {
                    ProfileResponse.Device description = getDescriptionForThisDevice(profile);

                    if (description != null) {
                        ProfileCache.saveProfile(profile);
                        AccountCredentials.setDeviceName(description.getDeviceName());
                        return profile;
                    } else {
                        // The account exists but this device is not in its list, so the response
                        // is rewritten as a failure with code "9908" and is not cached. A response
                        // for a missing account falls through unchanged and is also not cached.
                        profile.setStatus("fail");
                        profile.setCode("9908");
                    }
                }
            }

            return profile;
        }
    }
}
