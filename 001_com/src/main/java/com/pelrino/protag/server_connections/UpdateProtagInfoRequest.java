/*
 * Request that sends a tag card's name, item category and tag type to the server, keyed by the
 * card's MAC address.
 */
package com.pelrino.protag.server_connections;

import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.ProtagCard;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProtagInfoRequest extends ServerRequest {

    private final @NonNull ProtagCard protagItem;

    public UpdateProtagInfoRequest(@NonNull ProtagCard protagItem) {
        this.protagItem = protagItem;
    }

    @Override
    protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
        parameterJson.put("actionType", "updateProtagInfo");
        parameterJson.put("MAC", protagItem.getMacAddress());
        parameterJson.put("protagName", protagItem.getName());
        // Enum constant names are sent as they stand, for example OTHERS, which
        // convertStringToPictureChoice in the parent class parses back.
        parameterJson.put("itemType", protagItem.getCategory().name());
        parameterJson.put("protagType", protagItem.getType().name());
    }
}
