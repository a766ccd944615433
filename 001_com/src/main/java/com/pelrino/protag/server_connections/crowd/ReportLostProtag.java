/*
 * Reports one of the user's devices as lost, with its country, last known date and position.
 * addParameters always sends type, MAC, country, date and coordinates. It adds the device name and
 * message only when the report is public. A missing date or location is replaced by a placeholder
 * string.
 */
package com.pelrino.protag.server_connections.crowd;

import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.server_connections.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLostProtag extends ServerRequest {
    private final String protagName;
    private final ProtagCard protag;
    private final boolean crowdPublic;
    private final String message;
    private final String crowdCountry;

    /**
     * Nothing is checked here; a null protag is caught only when addParameters runs.
     */
    public ReportLostProtag(String protagName, ProtagCard protag, String crowdCountry, boolean crowdPublic, String message) {
        this.protag = protag;
        this.protagName = protagName;
        this.crowdPublic = crowdPublic;
        this.message = message;
        this.crowdCountry = crowdCountry;
    }

    @Override
    protected void addParameters(@NonNull final JSONObject parameters) throws JSONException {
        if (protag == null) {
            ProtagLog.logError(this, "Tried to process with null protag");
            throw rethrowUnchecked(new Exception("Tried to process with null protag"));
        }

        parameters.put("actionType", "reportLostProtag");
        // The flag is sent as the string "true" or "false", not as a JSON boolean. A private
        // report leaves out message and protagName.
        if(crowdPublic){
            parameters.put("crowdPublic", "true");
            parameters.put("message", message);
            parameters.put("protagName", protagName);
        }
        else{
            parameters.put("crowdPublic", "false");
        }

        parameters.put("crowdCountry", crowdCountry);
        // With no known date, an empty string is sent rather than omitting the key.
        if(protag.getLastKnownLocationDate() != null) {
            parameters.put("lastKnownDate", formatDateTime(protag.getLastKnownLocationDate()));
        }
        else{
            parameters.put("lastKnownDate", "");
        }
        parameters.put("protagType", protag.getType().name());
        parameters.put("MAC", protag.getMacAddress());

        if(protag.getLastKnownLocation() != null) {
            // Doubles become strings by concatenation, so 1.3521 becomes "1.3521".
            parameters.put("latitude", protag.getLastKnownLocation().getLatitude() + "");
            parameters.put("longitude", protag.getLastKnownLocation().getLongitude() + "");
        }
        else{
            // With no known location, both coordinates are sent as "0.00".
            parameters.put("latitude", "0.00");
            parameters.put("longitude", "0.00");
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast throws the original exception object; the return type only lets callers
        // write throw before the call.
        throw (T) thrown;
    }
}
