package com.lordaza.utils.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lordaza.utils.PreferenceStore;

/**
 * The signed-in session's OAuth tokens, kept in PreferenceStore under "ssoModel".
 */
public class SSOModel {
    private static final String KEY = "ssoModel";
    private AccessDetails accessDetails;
    /** When the access token was issued, in ms. */
    private long issuedAt;

    public SSOModel() {
    }

    public SSOModel(AccessDetails accessDetails) {
        this.accessDetails = accessDetails;
        this.issuedAt = System.currentTimeMillis();
    }

    @Nullable
    public static SSOModel getmSsoModel(Context context) {
        return new PreferenceStore(context).getObject(KEY, SSOModel.class);
    }

    /** Stores the model; null clears it. */
    public static void setmSsoModel(Context context, @Nullable SSOModel model) {
        new PreferenceStore(context).putObject(KEY, model);
    }

    public AccessDetails getAccessDetails() {
        return accessDetails;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    /** True once the access token's lifetime has passed (a token with no lifetime never expires). */
    public boolean isExpired() {
        return accessDetails == null || (accessDetails.getExpires_in() > 0
                && System.currentTimeMillis() >= issuedAt + accessDetails.getExpires_in() * 1000L);
    }

    /** The token endpoint's answer. */
    public static class AccessDetails {
        private String access_token;
        private String token_type;
        private String refresh_token;
        private long expires_in;
        private String scope;

        public String getAccess_token() {
            return access_token;
        }

        public String getToken_type() {
            return token_type;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public String getScope() {
            return scope;
        }
    }
}
