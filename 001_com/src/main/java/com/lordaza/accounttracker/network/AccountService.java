/*
 * Talks to the account-tracking backend through ApiRequestHandler with a blocking form post, an
 * account summary fetch, and a login flow that reuses a stored session for five minutes. Login
 * fetches credentials from a service endpoint, stores the cob session token and runs LoginTask. It
 * then stores the user session token and the login time in PreferenceStore. fetchAccountSummaries
 * reads both stored tokens, so it depends on a completed login, while isSessionExpired reads the
 * stored login time to decide whether login must contact the server again.
 */
package com.lordaza.accounttracker.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.lordaza.accounttracker.R;
import com.lordaza.accounttracker.fragments.dashboard.DashboardFragment;
import com.lordaza.accounttracker.interfaces.OnLoginListener;
import com.lordaza.accounttracker.interfaces.UserLoginTaskListener;
import com.lordaza.accounttracker.model.LoginModel;
import com.lordaza.accounttracker.task.LoginTask;
import com.lordaza.accounttracker.util.ApiConstants;
import com.lordaza.accounttracker.util.ServerConfig;
import com.lordaza.accounttracker.util.StringUtils;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountService {

    /**
     * Five minutes, 5 * 60 * 1000 = 300000 ms, measured from the stored login time.
     */
    private final long sessionTimeoutMillis = 5 * 60 * 1000l;
    /**
     * Added to every requestSync post as the yodleeURL parameter, and null until setYodleeUrl is
     * called.
     */
    private String yodleeUrl;
    private OnLoginListener loginListener;
    private String tag = AccountService.class.getName();

    public void setYodleeUrl(String yodleeUrl) {
        this.yodleeUrl = yodleeUrl;
    }

    /**
     * Blocks the calling thread for up to 30 seconds and returns the response body, or an empty
     * string on timeout, interruption or request failure. It must be called off the main thread,
     * because the request is posted to the main looper, which cannot run it while the main thread
     * waits here.
     */
    public String requestSync(final Context context, final HashMap<String, String> params, final int progressId) {
        final ApiRequestHandler handler = new ApiRequestHandler(context);
        handler.setUrl(ApiConstants.postUrl);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Charset", "UTF-8");
        headers.put("Accept", "text/html;charset=UTF-8");
        handler.setHeaders(headers);
        // The caller's map is changed in place.
        params.put("yodleeURL", yodleeUrl);
        handler.addParams(params);
        RequestFuture<String> future = RequestFuture.newFuture();
        // The future set here is what get reads below; the ResponseCallback passed to postRequest
        // does nothing with its response.
        handler.setStringCallback(future);
        Handler m = new Handler(Looper.getMainLooper());
        m.post(new Runnable() {
            @Override
            public void run() {
                // A nonzero progressId selects a progress dialog for that id, while zero shows the
                // plain loading indicator.
                if (progressId != 0)
                    handler.showProgressDialog(progressId);
                else
                    handler.showLoading();
                handler.postRequest(false, new ResponseCallback() {
                    @Override
                    public void onResponse(String s) throws JSONException {

                    }
                });
            }
        });
        String resp;
        try {
            resp = future.get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            Logger2.logException(tag, e, false);
            // All three failure kinds are logged and mapped to the same empty string.
            resp = "";
        }
        return resp;
    }

    /**
     * get All Accounts form from server
     */
    public void fetchAccountSummaries(final Context context, final DashboardFragment.GetAccountsTaskListener listener) {


        final ApiRequestHandler request = new ApiRequestHandler(context);
        String url = ServerConfig.baseUrl + "/account/summary/all" + "?cobSessionToken=" + new PreferenceStore(context).get("cobSessionToken") + "&userSessionToken=" + new PreferenceStore(context).get("userSessionToken");

        // Both session tokens are read from PreferenceStore as written by login. The whole backend
        // URL, including its query, is then Base64 encoded without line breaks and appended to
        // ApiConstants.yodleeUrl.
        String base64String = new String(Base64.encode(url.getBytes(), Base64.NO_WRAP));

        request.setUrl(ApiConstants.yodleeUrl + base64String);
        request.setContentType("application/json;charset=utf8");
        request.showProgressDialog(R.string.com_lordaza_accounttracker_popup_fetching_accounts_);
        request.setUseLocale(false);
        request.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                // A response that is not renderable is reported as the server not responding. A
                // body containing a quoted "error" or "Error" is reported as a fetch failure.
                // Anything else is passed raw to onSuccess, and an UnsupportedOperationException
                // thrown there becomes a generic error.
                if (StringUtils.isRenderableResponse(response)) {
                    if (response.contains("\"error\"") || response.contains("\"Error\"")) {
                        listener.onError(context.getString(R.string.com_lordaza_accounttracker_toast_error_unable_to_fetch_data));
                    } else {
                        try {
                            listener.onSuccess(context.getString(R.string.com_lordaza_accounttracker_toast_success), response);
                        } catch (UnsupportedOperationException e) {
                            Logger2.logException(tag, e, true);
                            listener.onError(context.getString(R.string.com_lordaza_accounttracker_something_went_wrong_msg));
                        }
                    }
                } else {
                    listener.onError(context.getString(R.string.com_lordaza_accounttracker_toast_server_not_responding));
                }
            }

            @Override
            public void onError(VolleyError e) throws JSONException {
                // Network failures give a generic message, and the VolleyError is not passed on.
                listener.onError(context.getString(R.string.com_lordaza_utils_something_went_wrong));
            }
        });
    }


    public void login(@NonNull final Context context, @NonNull final OnLoginListener listener) {
        // The listener is kept in a field so each outcome can clear it. Each call's callbacks
        // notify the listener passed to that call.
        loginListener = listener;
        // When the stored login is still within the five-minute window, the else branch reports
        // success at once without making any request.
        if (isSessionExpired(context)) {
            final PreferenceStore prefs = new PreferenceStore(context);
            final ApiRequestHandler request = new ApiRequestHandler(context);
            // The locale, subscriber id and service uuid placeholders in the service URL template
            // are filled in before the credentials are requested.
            request.setUrl(AppConstants.serviceUrl
                    .replace("{locale}", new LocaleHelper(context).getLocale())
                    .replace("{userId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()))
                    .replace("{serviceUuid}", ServiceKeys.getInstance().getServiceUuid("serviceAccountTrackerKey")));
            request.showLoading();
            // The Runnable given with the dialog options reports failure to this call's listener
            // and clears the field.
            request.setDialogOptions(true, true, false, null, new Runnable() {
                @Override
                public void run() {
                    listener.onLoginFailure();
                    loginListener = null;
                }
            });
            request.setUseLocale(false);
            request.getRequest(false, new ResponseCallback() {
                @Override
                public void onResponse(String s) throws JSONException {
                    // The data object supplies the login and password for LoginTask and the cob
                    // session token, which is stored before the user login runs. A missing key
                    // throws JSONException out of this callback.
                    JSONObject credentials = new JSONObject(s).getJSONObject("data");
                    String username = credentials.getString("login");
                    String password = credentials.getString("password");
                    prefs.put("cobSessionToken", credentials.getString("cobSessionToken"));

                    new LoginTask(context, new UserLoginTaskListener() {
                        @Override
                        public void onSuccess(String onSuccess, LoginModel data) {
                            // Storing the login time here starts a new five-minute window, so
                            // login calls made within it skip the server.
                            prefs.put("userSessionToken", data.getUserContext().getConversationCredentials().getSessionToken());
                            prefs.put("userLoginTime", String.valueOf(System.currentTimeMillis()));
                            listener.onLoginSuccess();
                            loginListener = null;
                        }

                        @Override
                        public void onError(int error) {
                            // The error code is shown in a dialog first, and failure is reported
                            // only from that dialog's Runnable.
                            StringUtils.showErrorDialog(context, error, null, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoginFailure();
                                    loginListener = null;
                                }
                            });
                        }
                    }).execute(username, password);
                }
            });
        } else {
            // Uses the field, which was set to this call's listener at the top of the method.
            loginListener.onLoginSuccess();
            loginListener = null;
        }
    }

    private boolean isSessionExpired(Context context) {
        String token = new PreferenceStore(context).get("userLoginTime");
        if (token != null) {
            // A stored value that is not a number makes parseLong throw NumberFormatException.
            long loginTime = Long.parseLong(token);
            long currentTime = System.currentTimeMillis();
            // Logs the seconds left; for a login at time T checked at T + 240000 ms, this is 60.
            Logger2.debug(tag + " - session time remaining ", String.valueOf(((loginTime + sessionTimeoutMillis) - currentTime) / 1000));
            // The comparison is strictly greater, so at exactly T + 300000 ms the session counts
            // as expired. With no stored login time it is expired as well.
            if (loginTime + sessionTimeoutMillis > currentTime) {
                return false;
            }
        }
        return true;
    }
}
