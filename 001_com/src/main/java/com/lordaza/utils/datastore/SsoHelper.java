package com.lordaza.utils.datastore;

import android.app.Activity;
import android.os.AsyncTask;

import com.lordaza.utils.interfaces.AccessTokenRefreshInterface;
import com.lordaza.utils.interfaces.SSOInterface;
import com.lordaza.utils.model.SSOModel;

/**
 * Single sign-on from the stored session: renews its token when needed and hands it on, or
 * reports failure when there is none.
 */
public class SsoHelper {
    private final Activity activity;

    public SsoHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestSso(boolean showProgress, boolean showError, final SSOInterface callback) {
        new TokenRefreshTask(SSOModel.getmSsoModel(activity), !showProgress, new AccessTokenRefreshInterface() {
            @Override
            public void onTokenRefreshed(SSOModel ssoModel) {
                callback.onSsoSuccess(ssoModel, false);
            }

            @Override
            public void onRefreshFailed() {
                callback.onSsoFailure();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity);
    }
}
