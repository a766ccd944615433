package com.lordaza.utils.datastore;

import android.content.Context;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a service's form data to the backend's generic notification endpoint, which forwards it
 * to the given recipient (e.g. the business partner). Body:
 * {recipient, notificationType, serviceKey, serviceUUID, data}.
 */
public class ServiceCaller {
    private static final String TAG = ServiceCaller.class.getName();

    public static void sendRequest(Context context, JSONObject data, String recipient, String notificationType,
                                   String serviceKey, int progressMessageRes, boolean showErrorDialog,
                                   boolean showCancelButton, ResponseCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("recipient", recipient);
            body.put("notificationType", notificationType);
            body.put("serviceKey", serviceKey);
            body.put("serviceUUID", ServiceKeys.getInstance().getServiceUuid(serviceKey));
            body.put("data", data);
        } catch (JSONException e) {
            Logger2.logException(TAG, e, true);
        }
        ApiRequestHandler api = new ApiRequestHandler(context);
        api.setUrl(AppConstants.genericNotificationUrl
                .replace("{locale}", new LocaleHelper(context).getLocale())
                .replace("{userId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId())));
        api.setUseLocale(false);
        api.setContentType("application/json;charset=utf8");
        api.setBody(body);
        if (progressMessageRes != 0) api.showProgressDialog(progressMessageRes);
        api.setErrorFlags(showErrorDialog, showCancelButton);
        api.postRequest(showErrorDialog, callback);
    }

    public static void callService(Context context, JSONObject data, String recipient, String notificationType,
                                   String serviceKey, int progressMessageRes, boolean showErrorDialog,
                                   boolean showCancelButton, ResponseCallback callback) {
        sendRequest(context, data, recipient, notificationType, serviceKey, progressMessageRes, showErrorDialog, showCancelButton, callback);
    }
}
