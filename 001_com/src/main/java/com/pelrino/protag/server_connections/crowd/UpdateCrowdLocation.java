/*
 * Sends a crowd device's last known position to the server. addParameters needs both the device
 * and its location. It sends MAC, type, accuracy, latitude and longitude, with all numbers written
 * as strings.
 */
package com.pelrino.protag.server_connections.crowd;

import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.server_connections.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCrowdLocation extends ServerRequest {
    private final CrowdProtag protag;

    public UpdateCrowdLocation(CrowdProtag protag) {
        this.protag = protag;
    }

    @Override
    protected void addParameters(@NonNull final JSONObject parameters) throws JSONException {
        // Unlike ReportLostProtag there is no fallback position, so a missing location throws
        // instead of sending zeros.
        if (protag == null || protag.getLastKnownLocation() == null) {
            ProtagLog.logError(this, "tried to process with null protag / null location");
            throw rethrowUnchecked(new Exception("tried to process with null protag / null location"));
        }

        ProtagLog.logDebug(this, "reporting: " + protag.getMacAddress());
        parameters.put("actionType", "updateCrowdLocation");
        parameters.put("MAC", protag.getMacAddress());
        parameters.put("protagType", protag.getType().name());
        // getAccuracy returns a float, which is written in float form, so 12.5 becomes "12.5".
        parameters.put("accuracy", protag.getLastKnownLocation().getAccuracy() + "");
        parameters.put("latitude", protag.getLastKnownLocation().getLatitude() + "");
        parameters.put("longitude", protag.getLastKnownLocation().getLongitude() + "");
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast throws the original exception unchanged; the return type exists only for
        // the caller's throw statement.
        throw (T) thrown;
    }
}
