package com.jalmelor.pwfvpnsdk.util;

import com.jalmelor.pwfvpnsdk.services.pojo.ProfileResponse;

/**
 * The account profile last fetched in this process. Before any fetch it is an empty profile, whose
 * status is not "success".
 */
public class ProfileCache {
    private static ProfileResponse profile = new ProfileResponse();

    public static synchronized ProfileResponse getProfile() {
        return profile;
    }

    public static synchronized void saveProfile(ProfileResponse newProfile) {
        profile = newProfile != null ? newProfile : new ProfileResponse();
    }
}
