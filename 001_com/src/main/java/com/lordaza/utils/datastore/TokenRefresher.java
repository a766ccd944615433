package com.lordaza.utils.datastore;

import android.content.Context;
import android.os.AsyncTask;

import com.lordaza.utils.interfaces.AccessTokenRefreshInterface;
import com.lordaza.utils.model.SSOModel;

/**
 * Starts a TokenRefreshTask for the given (or the stored) session.
 */
public class TokenRefresher {

    public static void refresh(Context context, SSOModel ssoModel, boolean progressShowing, AccessTokenRefreshInterface callback) {
        new TokenRefreshTask(ssoModel, progressShowing, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }
}
