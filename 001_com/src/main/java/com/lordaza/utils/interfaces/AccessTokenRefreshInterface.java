package com.lordaza.utils.interfaces;

import com.lordaza.utils.model.SSOModel;

import org.json.JSONException;

/**
 * Result of a token refresh. TokenRefreshTask calls onTokenRefreshed / onRefreshFailed; the
 * other names are the same events.
 */
public interface AccessTokenRefreshInterface {

    default void onTokenRefreshed(SSOModel ssoModel) {
        onRefreshSuccess(ssoModel);
    }

    default void onRefreshSuccess(SSOModel ssoModel) {
    }

    default void onRefreshFailed() throws JSONException {
        onRefreshFailure();
    }

    default void onRefreshFailure() throws JSONException {
    }
}
