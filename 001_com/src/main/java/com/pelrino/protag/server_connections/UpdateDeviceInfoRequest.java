/*
 * Request that registers this phone with the server: its Bluetooth MAC address, its manufacturer
 * and model, a device id from AppState and, when present, its push token and token provider.
 */
package com.pelrino.protag.server_connections;

import android.os.Build;
import android.support.annotation.NonNull;

import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.PushNotificationRegistrationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceInfoRequest extends ServerRequest {

    private final @NonNull String pushToken;
    private final @NonNull PushNotificationRegistrationManager.RegistrationProvider pushTokenType;

    public UpdateDeviceInfoRequest(@NonNull String pushToken, @NonNull PushNotificationRegistrationManager.RegistrationProvider pushTokenType) {
        this.pushToken = pushToken;
        this.pushTokenType = pushTokenType;
    }

    @Override
    protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
        parameterJson.put("actionType", "updateDeviceInfo");
        // An empty token leaves out both pushToken and pushTokenType, so the provider is sent only
        // together with a token.
        if (pushToken.length() > 0) {
            parameterJson.put("pushToken", pushToken);
            parameterJson.put("pushTokenType", pushTokenType.name());
        }
        parameterJson.put("MAC", BluetoothController.getInstance().getAdapter().getAddress());
        // deviceName and deviceModel carry the same text: manufacturer M and model X give "M X"
        // for both.
        parameterJson.put("deviceName", Build.MANUFACTURER + " " + Build.MODEL);
        parameterJson.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        // The device id comes from AppState using the application context held in AppContext.
        parameterJson.put("IMEI", AppState.getInstance().getDeviceId(AppContext.appContext));
    }
}
