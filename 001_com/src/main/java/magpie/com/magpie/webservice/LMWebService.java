package magpie.com.magpie.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.CMSBrandingModel;
import com.lordaza.utils.model.SSOModel;
import com.lordaza.utils.model.UserDetailsModel;

import java.nio.charset.Charset;
import java.util.HashMap;

import magpie.com.magpie.R;
import magpie.com.magpie.activities.BundleInformationActivity;
import magpie.com.magpie.activities.DashBoardActivity;
import magpie.com.magpie.signup.LoginActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, sign-out, user details and branding against the auth backend.
 * <p>
 * Login: POST ssoLoginUrl with JSON {email, password (Base64, NO_WRAP)}; the answer's data is
 * {accessDetails: {access_token, refresh_token, token_type, expires_in, scope}, customerId}. The
 * tokens are kept as the SSOModel, then the user details and the offer's branding are fetched and
 * stored, the user is marked logged in and the app goes on to the dashboard (or, after a
 * registration, to the get-started screen). Logout: POST logoutUrl with the bearer token; the
 * session then ends here whatever the server answers.
 */
public class LMWebService {
    private static final String TAG = LMWebService.class.getName();

    /**
     * Logs in with email and password and goes on to the app. A refused login shows the server's
     * error and stores nothing.
     *
     * @param isRegister the user has just registered: the get-started screen comes next
     */
    public static void loginPib(final Context context, String email, String password, final boolean isRegister) {
        ApiRequestHandler api = new ApiRequestHandler(context);
        api.setUrl(AppConstants.ssoLoginUrl);
        api.setContentType("application/json;charset=utf8");
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", Base64.encodeToString(password.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        } catch (JSONException e) {
            Logger2.logException(TAG, e, true);
        }
        api.setBody(body);
        api.showLoading();
        api.postRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                JSONObject data = new JSONObject(response).getJSONObject("data");
                SSOModel ssoModel = new SSOModel(new Gson().fromJson(data.getJSONObject("accessDetails").toString(), SSOModel.AccessDetails.class));
                SSOModel.setmSsoModel(context, ssoModel);
                getUserDetailsAndProceed((Activity) context, isRegister, ssoModel, true, true, data.getLong("customerId"), null, null);
            }

            @Override
            public void onError(VolleyError error) {
                showError(context, error);
            }
        });
    }

    /**
     * Ends the session on the server and here: the user is marked logged out and the tokens are
     * dropped, whatever the server answers.
     *
     * @param goToLogin      open the login screen as a new task afterwards
     * @param sessionExpired tell the login screen the session had expired
     * @param callback       told once the session has ended, may be null
     */
    public static void logoutPib(final Context context, final boolean goToLogin, final boolean sessionExpired,
                                 @Nullable final ResponseCallback callback) {
        final PreferenceStore prefs = new PreferenceStore(context);
        // Until the logout is done every screen sends the user to login.
        prefs.putBoolean("mustLogOut", true);
        final SSOModel ssoModel = SSOModel.getmSsoModel(context);
        if (ssoModel == null || ssoModel.getAccessDetails() == null) {
            endSession(context, goToLogin, sessionExpired, callback, null, null);
            return;
        }
        String deviceId = CommonUtils.getDeviceId(context);
        ApiRequestHandler api = authorized(context, ssoModel);
        api.setUrl(AppConstants.logoutUrl.replace("{deviceId}", deviceId != null ? deviceId : "unknown")
                .replace("{clientId}", AppConfig.clientId));
        api.setContentType("application/json;charset=utf8");
        api.disableProgress();
        api.postRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                endSession(context, goToLogin, sessionExpired, callback, response, null);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                endSession(context, goToLogin, sessionExpired, callback, null, error);
            }
        });
    }

    private static void endSession(Context context, boolean goToLogin, boolean sessionExpired,
                                   @Nullable ResponseCallback callback, @Nullable String response, @Nullable VolleyError error) {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putBoolean("isUserLoggedIn", false);
        prefs.remove("mustLogOut");
        SSOModel.setmSsoModel(context, null);
        if (goToLogin) {
            context.startActivity(new Intent(context, LoginActivity.class)
                    .putExtra("SESSION_EXPIRED", sessionExpired)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        if (callback != null) {
            try {
                if (error == null) callback.onResponse(response);
                else callback.onError(error);
            } catch (JSONException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    }

    /**
     * Fetches the signed-in user's details (subscriber, offer, services...).
     *
     * @param store           keep them as the app's UserDetailsModel
     * @param showProgress    show the loading dialog (needs an Activity)
     * @param showErrorDialog offer the retry dialog on failure
     * @param ssoModel        the session; null takes the stored one
     * @param userId          the subscriber id; null takes the stored user's, else asks the session
     * @param callback        gets the raw answer or the error, may be null
     */
    public static void getUserDetails(final boolean store, final Context context, final boolean showProgress,
                                      final boolean showErrorDialog, @Nullable SSOModel ssoModel, @Nullable Long userId,
                                      @Nullable final ResponseCallback callback) {
        final SSOModel sso = ssoModel != null ? ssoModel : SSOModel.getmSsoModel(context);
        UserDetailsModel known = UserDetailsModel.get(context);
        if (userId == null && known != null && known.getData() != null && known.getData().getSubscriber() != null) {
            userId = known.getData().getSubscriber().getId();
        }
        if (userId == null) {
            // Nobody known yet (a session handed over by single sign-on): the session says who it is.
            ApiRequestHandler api = authorized(context, sso);
            api.setUrl(AppConstants.ssoUrl);
            api.disableProgress();
            api.getRequest(showErrorDialog, new ResponseCallback() {
                @Override
                public void onResponse(String response) throws JSONException {
                    long customerId = new JSONObject(response).getJSONObject("data").getLong("customerId");
                    getUserDetails(store, context, showProgress, showErrorDialog, sso, customerId, callback);
                }

                @Override
                public void onError(VolleyError error) throws JSONException {
                    if (callback != null) callback.onError(error);
                }
            });
            return;
        }
        ApiRequestHandler api = authorized(context, sso);
        api.setUrl(AppConstants.userDetailsUrl.replace("{userId}", String.valueOf(userId))
                .replace("{locale}", new LocaleHelper(context).getLocaleCode()));
        api.setContentType("application/json;charset=utf8");
        api.setErrorFlags(showErrorDialog, false);
        if (showProgress) api.showLoading();
        else api.disableProgress();
        api.getRequest(showErrorDialog, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                UserDetailsModel model = new Gson().fromJson(response, UserDetailsModel.class);
                if (model == null || model.getData() == null) {
                    if (callback != null) callback.onError(new VolleyError(response));
                    return;
                }
                if (store) UserDetailsModel.set(context, model);
                if (callback != null) callback.onResponse(response);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /**
     * After a login (or a session handed over by single sign-on): stores the user's details and
     * the offer's branding, marks the user logged in and opens the next screen as a new task.
     *
     * @param registered      the user has just registered: the get-started screen, with extra
     *                        "registered", comes next instead of the dashboard
     * @param showErrorDialog show the server's error when the details can't be had
     * @param userId          the subscriber id, null when not known (see getUserDetails)
     * @param next            the screen to open instead, may be null
     * @param callback        told when done or failed, may be null
     */
    public static void getUserDetailsAndProceed(final Activity activity, final boolean registered, final SSOModel ssoModel,
                                                final boolean showErrorDialog, final boolean showProgress, @Nullable Long userId,
                                                @Nullable final Class<? extends Activity> next, @Nullable final ResponseCallback callback) {
        getUserDetails(true, activity, showProgress, false, ssoModel, userId, new ResponseCallback() {
            @Override
            public void onResponse(final String response) throws JSONException {
                PreferenceStore prefs = new PreferenceStore(activity);
                prefs.putBoolean("isUserLoggedIn", true);
                prefs.remove("mustLogOut");
                long offerId = Long.parseLong(UserDetailsModel.get(activity).getData().getOffer().getId());
                // The app goes on with the bundled look when the branding can't be had.
                fetchCmsBranding(activity, false, offerId, new ResponseCallback() {
                    @Override
                    public void onResponse(String brandingResponse) throws JSONException {
                        proceed(activity, registered, next, callback, response);
                    }

                    @Override
                    public void onError(VolleyError error) throws JSONException {
                        proceed(activity, registered, next, callback, response);
                    }
                });
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                if (showErrorDialog) showError(activity, error);
                if (callback != null) callback.onError(error);
            }
        });
    }

    private static void proceed(Activity activity, boolean registered, @Nullable Class<? extends Activity> next,
                                @Nullable ResponseCallback callback, String response) throws JSONException {
        Intent intent = new Intent(activity, next != null ? next
                : registered ? BundleInformationActivity.class : DashBoardActivity.class);
        if (registered) intent.putExtra("registered", true);
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
        if (callback != null) callback.onResponse(response);
    }

    /**
     * Fetches the CMS branding of an offer and keeps it under "cms_theme" for CmsThemeHelper.
     *
     * @param offerId the offer; 0 takes the signed-in user's
     */
    public static void fetchCmsBranding(final Context context, boolean showProgress, long offerId,
                                        @Nullable final ResponseCallback callback) {
        SSOModel ssoModel = SSOModel.getmSsoModel(context);
        ApiRequestHandler api = ssoModel != null && ssoModel.getAccessDetails() != null
                ? authorized(context, ssoModel) : new ApiRequestHandler(context);
        api.setUrl(AppConstants.cmsTemplateUrl);
        api.setContentType("application/json;charset=utf8");
        if (offerId > 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("offerId", String.valueOf(offerId));
            api.addParams(params);
        }
        if (showProgress) api.showLoading();
        else api.disableProgress();
        api.getRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) throws JSONException {
                CMSBrandingModel model = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), CMSBrandingModel.class);
                new PreferenceStore(context, false).putObject("cms_theme", model);
                CmsThemeHelper.setBranding(model);
                if (callback != null) callback.onResponse(response);
            }

            @Override
            public void onError(VolleyError error) throws JSONException {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /** A request handler that sends the session's bearer token. */
    private static ApiRequestHandler authorized(Context context, @Nullable SSOModel ssoModel) {
        ApiRequestHandler api = new ApiRequestHandler(context);
        api.setSsoModel(ssoModel);
        if (ssoModel != null && ssoModel.getAccessDetails() != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + ssoModel.getAccessDetails().getAccess_token());
            api.setHeaders(headers);
        }
        return api;
    }

    /** Shows the message for the server's error code, or the generic one. */
    private static void showError(Context context, @Nullable VolleyError error) {
        String errorCode = null;
        if (error != null && error.getMessage() != null) {
            try {
                JSONObject status = new JSONObject(error.getMessage()).getJSONObject("status");
                JSONArray fieldErrors = status.optJSONArray("fieldErrors");
                errorCode = fieldErrors != null && fieldErrors.length() > 0
                        ? fieldErrors.getJSONObject(0).optString("errorCode", null) : status.optString("errorCode", null);
            } catch (JSONException e) {
                Logger2.logError(TAG, "error without a status: " + error.getMessage(), false);
            }
        }
        new DialogBuilder(context).setTitle(R.string.com_lordaza_utils_error)
                .setMessage(CommonUtils.getErrorMessage(context, errorCode)).setNegativeButtonText((String) null).show();
    }
}
