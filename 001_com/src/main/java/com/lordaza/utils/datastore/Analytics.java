package com.lordaza.utils.datastore;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records that the user used a service: the service becomes the current one and its use is posted
 * to the backend's event log (logEventUrl) as {userId, serviceKey, serviceUUID, time}. The several
 * names are the one call as the services name it.
 */
public class Analytics {
    private static final String TAG = Analytics.class.getName();
    private static String currentService;

    public static String getCurrentService() {
        return currentService;
    }

    public static void logServiceUsage(Context context, String serviceKey) {
        currentService = serviceKey;
        JSONObject body = new JSONObject();
        try {
            UserDetailsModel user = UserDetailsModel.get(context);
            if (user != null && user.getData() != null && user.getData().getSubscriber() != null)
                body.put("userId", user.getData().getSubscriber().getId());
            body.put("serviceKey", serviceKey);
            body.put("serviceUUID", ServiceKeys.getInstance().getServiceUuid(serviceKey));
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Logger2.logException(TAG, e, false);
        }
        ApiRequestHandler api = new ApiRequestHandler(context);
        api.setUrl(AppConstants.logEventUrl);
        api.setUseLocale(false);
        api.setContentType("application/json;charset=utf8");
        api.setBody(body);
        api.postRequest(false, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError(VolleyError error) {
                Logger2.logError(TAG, "service use not logged: " + error, false);
            }
        });
    }

    public static void setCurrentService(Context context, String serviceKey) {
        logServiceUsage(context, serviceKey);
    }

    public static void logEvent(Context context, String serviceKey) {
        logServiceUsage(context, serviceKey);
    }

    public static void trackService(Context context, String serviceKey) {
        logServiceUsage(context, serviceKey);
    }

    public static void trackEvent(Context context, String serviceKey) {
        logServiceUsage(context, serviceKey);
    }

    public static void logServiceEvent(Context context, String serviceKey) {
        logServiceUsage(context, serviceKey);
    }

    public static void logServiceOpened(Context context, String serviceKey) {
        logServiceUsage(context, serviceKey);
    }
}
