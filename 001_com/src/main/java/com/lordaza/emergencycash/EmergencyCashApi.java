package com.lordaza.emergencycash;

import android.content.Context;

import com.lordaza.utils.AppConstants;
import com.lordaza.utils.LocaleHelper;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.model.UserDetailsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits emergency cash transfer requests to the backend:
 * POST {authBaseUrl}/api/v1/{locale}/emergencyCash/{userId} with
 * {refNumber, timestamp, serviceUUID}; the answer's data holds the stored request.
 */
public class EmergencyCashApi {
    private static final String TAG = EmergencyCashApi.class.getName();

    private final String url;

    public EmergencyCashApi(Context context) {
        url = AppConstants.authBaseUrl + "/api/v1/{locale}/emergencyCash/{userId}"
                .replace("{locale}", new LocaleHelper(context).getLocale())
                .replace("{userId}", String.valueOf(UserDetailsModel.get(context).getData().getSubscriber().getId()));
    }

    public void send(Context context, EmergencyCashRequest request, ResponseCallback callback) {
        ApiRequestHandler api = new ApiRequestHandler(context);
        api.setUrl(url);
        api.setUseLocale(false);
        api.setContentType("application/json;charset=utf8");
        try {
            JSONObject body = request.toJson();
            body.put("serviceUUID", ServiceKeys.getInstance().getServiceUuid("serviceEmergencyCashKey"));
            api.setBody(body);
        } catch (JSONException e) {
            Logger2.logException(TAG, e, true);
        }
        api.showProgressDialog(R.string.com_lordaza_emergencycash_request_sending);
        api.postRequest(false, callback);
    }
}
