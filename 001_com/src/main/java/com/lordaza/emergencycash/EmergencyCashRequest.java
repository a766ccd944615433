package com.lordaza.emergencycash;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One emergency cash transfer request: its reference number and when it was made (ms).
 */
public class EmergencyCashRequest {

    private final String refNumber;
    private final long timestamp;

    public EmergencyCashRequest(String refNumber, long timestamp) {
        this.refNumber = refNumber;
        this.timestamp = timestamp;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("refNumber", refNumber).put("timestamp", timestamp);
    }
}
