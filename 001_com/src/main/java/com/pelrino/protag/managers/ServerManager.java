package com.pelrino.protag.managers;

import com.lordaza.utils.config.AppConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.location.LocationCountryCallback;
import com.pelrino.protag.location.LocationEventCallback;
import com.pelrino.protag.server_connections.HandleCommonStatusCodeCallback;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.server_connections.UpdateDeviceInfoRequest;
import com.pelrino.protag.server_connections.UpdateDeviceLocationRequest;
import com.pelrino.protag.server_connections.UpdateProtagImageRequest;
import com.pelrino.protag.server_connections.UpdateProtagInfoRequest;
import com.pelrino.protag.server_connections.UpdateProtagLocationRequest;
import com.pelrino.protag.server_connections.crowd.PullCrowdDetails;
import com.pelrino.protag.server_connections.crowd.PullCrowdList;
import com.pelrino.protag.server_connections.crowd.ReportFoundProtag;
import com.pelrino.protag.server_connections.crowd.ReportLostProtag;
import com.pelrino.protag.server_connections.crowd.UpdateCrowdLocation;
import com.pelrino.protag.ui.R;
import com.peldarel.bitmapmanipulator.BitmapManipulator;
import com.peldarel.bitmapmanipulator.OnCompleteListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the tag server. Every request is one JSON POST to the server URL, dispatched by the
 * server on its "actionType" field; the user is the holder of the token (sent as a bearer token and
 * in the body). The URL is the preference "protag_server_url", else the string of the same name.
 */
public class ServerManager {

    /**
     * Outcome of a request, from its HTTP status (fromStatusCode).
     */
    public enum ServerResponseCode {
        SUCCESS,
        FAILED_TO_SEND_TO_SERVER,
        INVALID_TOKEN,
        TRIAL_PERIOD_OVER,
        DEVICE_NOT_FOUND,
        APP_VERSION_NOT_SUPPORTED,
        SERVER_ERROR
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final String SERVER_URL_KEY = "protag_server_url";

    private static ServerManager instance;

    private ServerManager() {
    }

    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    @NonNull
    public static ServerResponseCode fromStatusCode(int statusCode) {
        if (statusCode >= 200 && statusCode < 300) {
            return ServerResponseCode.SUCCESS;
        }
        switch (statusCode) {
            case 401:
            case 403:
                return ServerResponseCode.INVALID_TOKEN;
            case 402:
                return ServerResponseCode.TRIAL_PERIOD_OVER;
            case 404:
                return ServerResponseCode.DEVICE_NOT_FOUND;
            case 426:
                return ServerResponseCode.APP_VERSION_NOT_SUPPORTED;
            default:
                return ServerResponseCode.SERVER_ERROR;
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //<editor-fold desc="Token">

    public boolean hasToken() {
        return AppPreferences.getInstance().getMagpieAccessToken().length() > 0;
    }

    public void setToken(@NonNull String token) {
        AppPreferences.getInstance().setMagpieAccessToken(token);
    }

    //</editor-fold>

    //<editor-fold desc="Request plumbing">

    /**
     * The fields every request starts from; each request adds its own.
     */
    @NonNull
    public JSONObject getCredentials() {
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("token", AppPreferences.getInstance().getMagpieAccessToken());
            credentials.put("appVersion", AppState.getInstance().getAppVersion(AppContext.appContext));
            credentials.put("os", "android");
            credentials.put("osVersion", "" + Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            ProtagLog.logError(this, "getCredentials error: " + e);
        }
        return credentials;
    }

    @NonNull
    public Request newRequest(@NonNull JSONObject parameters) {
        String url = PreferenceManager.getDefaultSharedPreferences(AppContext.appContext)
                .getString(SERVER_URL_KEY, AppConfig.localServer != null ? AppConfig.localServer + "/protag"
                        : AppContext.appContext.getString(R.string.protag_server_url));
        return new Request.Builder()
                .url(url)
                .header("Authorization", "Bearer " + parameters.optString("token"))
                .post(RequestBody.create(JSON, parameters.toString()))
                .build();
    }

    /**
     * Tells the user about answers that concern the whole service (session, trial, app version,
     * deleted tag); the request then goes on to its own handling, so its callback always runs.
     */
    public void handleCommonStatusCode(int statusCode, @NonNull HandleCommonStatusCodeCallback callback) {
        switch (fromStatusCode(statusCode)) {
            case INVALID_TOKEN:
                showToast(R.string.toast_invalid_user_token);
                break;
            case TRIAL_PERIOD_OVER:
                showToast(R.string.server_warning_trial_period_over_require_activation);
                break;
            case APP_VERSION_NOT_SUPPORTED:
                showToast(R.string.server_warning_app_version_not_supported);
                break;
            case DEVICE_NOT_FOUND:
                showToast(R.string.toast_device_perhaps_deleted_from_server);
                break;
            default:
                break;
        }
        callback.proceed();
    }

    private void showToast(@StringRes final int message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.appContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="Phone">

    @NonNull
    private UpdateDeviceInfoRequest newDeviceInfoRequest() {
        PushNotificationRegistrationManager push = PushNotificationRegistrationManager.getInstance();
        return new UpdateDeviceInfoRequest(push.getPushToken(), push.getRegistrationProvider());
    }

    /**
     * Activation: registers this phone under the given token, which is not stored yet; only the
     * answer's status counts.
     */
    public void sendBluetoothDataMessage(@NonNull final String token, @Nullable ServerActionsCallback callback) {
        PushNotificationRegistrationManager push = PushNotificationRegistrationManager.getInstance();
        new UpdateDeviceInfoRequest(push.getPushToken(), push.getRegistrationProvider()) {
            @Override
            protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
                super.addParameters(parameterJson);
                parameterJson.put("token", token);
            }
        }.execute2(callback);
    }

    /**
     * Refreshes this phone's details, then reports its position and refreshes the crowd list of its
     * country.
     */
    public void updateDeviceInfo(@Nullable final ServerActionsCallback callback) {
        newDeviceInfoRequest().execute2(new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerResponseCode responseCode, @Nullable JSONObject json) {
                if (responseCode == ServerResponseCode.SUCCESS) {
                    updateDeviceLocation();
                }
                if (callback != null) {
                    callback.onResult(responseCode, json);
                }
            }
        });
    }

    /**
     * After a login: the phone's details first, then the tags whose last change did not reach the
     * server, then the phone's position and the crowd list.
     */
    public void updateDeviceInfoForLogin(@Nullable final ServerActionsCallback callback) {
        newDeviceInfoRequest().execute2(new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerResponseCode responseCode, @Nullable JSONObject json) {
                if (responseCode == ServerResponseCode.SUCCESS) {
                    for (ProtagCard card : (List<ProtagCard>) CardManager.getInstance().getCards()) {
                        if (card.isHighlighted()) {
                            updateProtagStatus(card, null);
                        }
                    }
                    updateDeviceLocation();
                }
                if (callback != null) {
                    callback.onResult(responseCode, json);
                }
            }
        });
    }

    public void updatePushRegistration(@Nullable ServerActionsCallback callback) {
        newDeviceInfoRequest().execute2(callback);
    }

    private void updateDeviceLocation() {
        LocationHelper.getInstance().requestLocation(new LocationEventCallback() {
            @Override
            public void onLocationUpdate(@Nullable Location location) {
                if (location != null) {
                    new UpdateDeviceLocationRequest(location).execute2(null);
                    LocationHelper.getInstance().reverseGeocodeCountry(location, new LocationCountryCallback() {
                        @Override
                        public void onCountryFound(@NonNull String country) {
                            if (country.length() > 0) {
                                new PullCrowdList(country).execute2(null);
                            }
                        }
                    });
                }
            }
        });
    }

    //</editor-fold>

    //<editor-fold desc="Own tags">

    /**
     * Sends a tag's info, then its position and status. A tag whose update fails is highlighted, so
     * the next login sends it again.
     */
    public void updateProtagStatus(@NonNull final ProtagCard card, @Nullable final ServerActionsCallback callback) {
        new UpdateProtagInfoRequest(card).execute2(new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerResponseCode responseCode, @Nullable JSONObject json) {
                if (responseCode == ServerResponseCode.SUCCESS) {
                    new UpdateProtagLocationRequest(card).execute2(new ServerActionsCallback() {
                        @Override
                        public void onResult(@NonNull ServerResponseCode responseCode, @Nullable JSONObject json) {
                            onProtagSynced(card, responseCode, json, callback);
                        }
                    });
                } else {
                    onProtagSynced(card, responseCode, json, callback);
                }
            }
        });
    }

    private void onProtagSynced(@NonNull ProtagCard card, @NonNull ServerResponseCode responseCode, @Nullable JSONObject json, @Nullable ServerActionsCallback callback) {
        boolean synced = responseCode == ServerResponseCode.SUCCESS;
        if (card.isHighlighted() == synced && CardManager.getInstance().getCards().contains(card)) {
            card.setHighlighted(!synced);
            AppPreferences.getInstance().saveMyProtags();
        }
        if (callback != null) {
            callback.onResult(responseCode, json);
        }
    }

    /**
     * Sends a tag's position, status and battery; a tag still waiting for its first full update
     * sends its info too.
     */
    public void updateProtagSettings(@NonNull ProtagCard card, @Nullable ServerActionsCallback callback) {
        if (!hasToken() || !CardManager.getInstance().getCards().contains(card)) {
            return;
        }
        if (card.isHighlighted()) {
            updateProtagStatus(card, callback);
        } else {
            new UpdateProtagLocationRequest(card).execute2(callback);
        }
    }

    /**
     * Uploads the picture as a PNG data URI; the server answers with the picture's URL. The picture
     * is kept on the phone either way.
     */
    public void updateProtagImage(@NonNull final ProtagCard card, @NonNull final Bitmap bitmap, @Nullable final ServerActionsCallback callback) {
        BitmapManipulator.encodeBitmapToDataURI(AppContext.appContext, bitmap, new OnCompleteListener<String>() {
            @Override
            public void onComplete(@Nullable String dataUri) {
                new UpdateProtagImageRequest(card, dataUri == null ? "" : dataUri).execute2(new ServerActionsCallback() {
                    @Override
                    public void onResult(@NonNull ServerResponseCode responseCode, @Nullable JSONObject json) {
                        if (responseCode != ServerResponseCode.SUCCESS) {
                            card.setHighlighted(true);
                            AppPreferences.getInstance().saveMyProtags();
                        }
                        CardBitmapManager.getInstance().setBitmapToCard(card, bitmap, card.getImageUrl());
                        if (callback != null) {
                            callback.onResult(responseCode, json);
                        }
                    }
                });
            }
        });
    }

    /**
     * A lost tag of the user's that is back: reported found. A crowd tag that this phone reaches:
     * its position is reported.
     */
    public void sendProtagAction(@NonNull ProtagCard card, @Nullable ServerActionsCallback callback) {
        if (card instanceof CrowdProtag) {
            sendCrowdAction((CrowdProtag) card, callback);
        } else {
            new ReportFoundProtag(card).execute2(callback);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Crowd">

    public void sendCrowdAction(@NonNull CrowdProtag protag, @Nullable ServerActionsCallback callback) {
        new UpdateCrowdLocation(protag).execute2(callback);
    }

    public void sendCrowdNotification(String name, @NonNull ProtagCard card, String country, boolean crowdPublic, String message, @Nullable ServerActionsCallback callback) {
        new ReportLostProtag(name, card, country, crowdPublic, message).execute2(callback);
    }

    /**
     * Asks for the details of several crowd tags at once. They count as pending until the answer
     * comes; a failed request lets them be asked again.
     */
    public void sendDeviceList(@NonNull final List<CrowdProtag> protags, @Nullable final ServerActionsCallback callback) {
        for (CrowdProtag protag : protags) {
            protag.setPending(true);
        }
        new PullCrowdDetails(new ArrayList(protags)).execute2(new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerResponseCode responseCode, @Nullable JSONObject json) {
                if (responseCode != ServerResponseCode.SUCCESS) {
                    for (CrowdProtag protag : protags) {
                        protag.setPending(false);
                    }
                }
                if (callback != null) {
                    callback.onResult(responseCode, json);
                }
            }
        });
    }

    public void updateProtagDevice(@NonNull BluetoothProtag protag, @Nullable ServerActionsCallback callback) {
        new PullCrowdDetails(protag).execute2(callback);
    }

    //</editor-fold>
}
