/*
 * Request that reports a tag card's last known position, status, battery level and time. It needs
 * a non-null last known date and refuses to send without one.
 */
package com.pelrino.protag.server_connections;

import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.ProtagLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProtagLocationRequest extends ServerRequest {

    private final @NonNull ProtagCard protagItem;

    public UpdateProtagLocationRequest(@NonNull ProtagCard protagItem) {
        this.protagItem = protagItem;
    }

    @Override
    protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
        // The date check comes first because formatDateTime needs a non-null DateTime; without it,
        // the request ends as FAILED_TO_SEND_TO_SERVER through execute2's catch block.
        if (protagItem.getLastKnownLocationDate() != null) {
            parameterJson.put("actionType", "updateProtagLocation");
            parameterJson.put("MAC", protagItem.getMacAddress());
            parameterJson.put("protagType", protagItem.getType().name());
            parameterJson.put("itemType", protagItem.getCategory().name());
            // A latitude or longitude of exactly 0 counts as no position, so a fix at 1.3, 0.0 is
            // sent as 0.0, 0.0 with accuracy 0.
            if (protagItem.getLastKnownLocation() != null &&
                    protagItem.getLastKnownLocation().getLatitude() != 0 &&
                    protagItem.getLastKnownLocation().getLongitude() != 0) {
                parameterJson.put("latitude", "" + protagItem.getLastKnownLocation().getLatitude());
                parameterJson.put("longitude", "" + protagItem.getLastKnownLocation().getLongitude());
                parameterJson.put("accuracy", "" + protagItem.getLastKnownLocation().getAccuracy());
            } else {
                parameterJson.put("latitude", "0.0");
                parameterJson.put("longitude", "0.0");
                parameterJson.put("accuracy", "0");
            }
            // LOST takes priority: a lost card that is also online is still reported as "lost".
            if (protagItem.getStatus() == ProtagCard.ProtagStatus.LOST) {
                parameterJson.put("statusType", "lost");
            } else if (protagItem.isOnline()) {
                parameterJson.put("statusType", "online");
            } else {
                parameterJson.put("statusType", "offline");
            }
            // Negative battery readings are clamped, so -1 is sent as "0".
            parameterJson.put("batteryLevel", "" + Math.max(protagItem.getBatteryLevel(), 0));
            parameterJson.put("lastKnownDate", formatDateTime(protagItem.getLastKnownLocationDate()));
        } else {
            ProtagLog.logError(this, "Tried to process with a null null last known date");
            throw sneakyThrow(new Exception("Tried to process with a null null last known date"));
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
