/*
 * Request that reports the phone's own position, accuracy, battery level and fix time, keyed by
 * the local Bluetooth adapter's MAC address, with every value sent as a string.
 */
package com.pelrino.protag.server_connections;

import android.location.Location;
import android.support.annotation.NonNull;

import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceLocationRequest extends ServerRequest {

    private final @NonNull Location location;

    public UpdateDeviceLocationRequest(@NonNull Location location) {
        this.location = location;
    }

    @Override
    protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
        parameterJson.put("actionType", "updateDeviceLocation");
        parameterJson.put("MAC", BluetoothController.getInstance().getAdapter().getAddress());
        parameterJson.put("latitude", "" + location.getLatitude());
        parameterJson.put("longitude", "" + location.getLongitude());
        parameterJson.put("accuracy", "" + location.getAccuracy());
        // The int cast truncates the level, so 57.9 is sent as "57".
        parameterJson.put("batteryLevel", "" + (int) AppState.getBatteryLevel(AppContext.appContext));
        // Location.getTime is milliseconds since the epoch, which formatTimestamp writes as
        // Singapore time.
        parameterJson.put("lastKnownDate", formatTimestamp(location.getTime()));
    }


}
