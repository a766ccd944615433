package com.lordaza.utils.datastore;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.interfaces.AccessTokenRefreshInterface;
import com.lordaza.utils.model.SSOModel;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Makes sure the session's access token is current before an authorised call: an expired token
 * is renewed at oauthTokenUrl with the refresh token and stored. Fails when there is no session
 * or the renewal is refused.
 */
public class TokenRefreshTask extends AsyncTask<Context, Void, SSOModel> {
    private static final String TAG = TokenRefreshTask.class.getName();
    private final SSOModel ssoModel;
    private final boolean progressShowing;
    private final AccessTokenRefreshInterface callback;

    public TokenRefreshTask(SSOModel ssoModel, boolean progressShowing, AccessTokenRefreshInterface callback) {
        this.ssoModel = ssoModel;
        this.progressShowing = progressShowing;
        this.callback = callback;
    }

    @Override
    protected SSOModel doInBackground(Context... contexts) {
        SSOModel model = ssoModel != null ? ssoModel : SSOModel.getmSsoModel(contexts[0]);
        if (model == null || model.getAccessDetails() == null) return null;
        if (!model.isExpired()) return model;
        String refreshToken = model.getAccessDetails().getRefresh_token();
        if (refreshToken == null) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConstants.oauthTokenUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() / 100 != 2) {
                Logger2.logError(TAG, "token refresh refused: " + connection.getResponseCode(), false);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            SSOModel.AccessDetails details = new Gson().fromJson(body.toString("UTF-8"), SSOModel.AccessDetails.class);
            if (details == null || details.getAccess_token() == null) return null;
            SSOModel refreshed = new SSOModel(details);
            SSOModel.setmSsoModel(contexts[0], refreshed);
            return refreshed;
        } catch (Exception e) {
            Logger2.logException(TAG, e, false);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(SSOModel result) {
        if (result != null) {
            callback.onTokenRefreshed(result);
        } else {
            try {
                callback.onRefreshFailed();
            } catch (JSONException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    }
}
