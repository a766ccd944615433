/*
 * Asks the server for display details of crowd devices, either one device or a batch, and copies
 * the returned fields onto the local CrowdProtag objects. addParameters builds a single-device
 * request from the first constructor, or a "crowdList" array from the second. processResponse then
 * picks the batch or the single path by whether the reply has a non-null "crowdList". It matches
 * each entry to a local device by MAC and type and applies the fields through
 * applyCrowdProtagInfo. Each updated device gets its own INFO card event, and CrowdManager
 * observers get one INFO_CHANGE per successful reply.
 */
package com.pelrino.protag.server_connections.crowd;

import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.observables_and_observers.CrowdManagerObserver;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.server_connections.ServerRequest;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PullCrowdDetails extends ServerRequest {
    private final BluetoothProtag protag;
    /**
     * Raw list from the batch constructor. Each element is cast to BluetoothProtag while the
     * request is built, so an element of any other type fails there with a ClassCastException.
     */
    private final ArrayList protags;

    public PullCrowdDetails(@NonNull final BluetoothProtag protag) {
        this.protag = protag;
        this.protags = null;
    }
    public PullCrowdDetails(@NonNull final ArrayList protags) {
        this.protag = null;
        this.protags = protags;
    }

    @Override
    protected void addParameters(@NonNull final JSONObject parameters) throws JSONException {
        parameters.put("actionType", "pullCrowdDetails");

        // A single query puts MAC and protagType at the top level, e.g.
        // {"actionType":"pullCrowdDetails","MAC":"<mac>","protagType":"<enum name>"}.
        if(protag != null) {
            ProtagLog.logVerbose(this, "single query");
            parameters.put("MAC", protag.getMacAddress());
            parameters.put("protagType", protag.getType().name());
        }
        else if(this.protags != null){
            // An empty list is rejected rather than sent as an empty crowdList. The exception
            // leaves addParameters unchecked through rethrowUnchecked.
            if(protags.isEmpty()){
                ProtagLog.logError(this, "Tried to process with an empty array");
                throw rethrowUnchecked(new Exception("Tried to process with an empty array"));
            }
            ProtagLog.logVerbose(this, "multiple query size:" + protags.size());

            JSONArray crowdList = new JSONArray();

            BluetoothProtag tempProtag;
            for(Object object : protags) {
                tempProtag = (BluetoothProtag) object;

                JSONObject jsonProtag = new JSONObject();
                jsonProtag.put("MAC", tempProtag.getMacAddress());
                jsonProtag.put("protagType", tempProtag.getType().name());

                crowdList.put(jsonProtag);
            }
            // A batch query nests one {MAC, protagType} object per device under crowdList, so two
            // devices give a two-element array.
            parameters.put("crowdList", crowdList);
        }
        else{
            ProtagLog.logError(this, "Tried to process with a null protag / null array");
            throw rethrowUnchecked(new Exception("Tried to process with a null protag / null array"));
        }
    }

    @Override
    protected void processResponse(@NonNull final Response response, final ServerActionsCallback listener) {
        try {
            JSONObject jsonResponse = convertResponseToJSON(response);
            ServerManager.ServerResponseCode responseType = ServerManager.fromStatusCode(response.code());

            // A reply other than SUCCESS updates nothing and sends no crowd event; it only goes to
            // handleResponse.
            if (responseType == ServerManager.ServerResponseCode.SUCCESS) {
                // The shape of the reply selects the path, not the constructor used. A non-null
                // crowdList means batch results; otherwise the top-level fields are read as one
                // device.
                if (jsonResponse.isNull("crowdList") == false) {
                    JSONArray crowdList = jsonResponse.getJSONArray("crowdList");
                    ProtagLog.logVerbose(this, "received multiple query result size:" + crowdList.length());

                    String receivedMAC;
                    String receivedProtagType;
                    JSONObject protag;
                    CrowdProtag crowdProtag;
                    for(int i=0; i<crowdList.length(); i++){
                        protag = crowdList.getJSONObject(i);

                        receivedMAC = protag.getString("MAC");
                        receivedProtagType = protag.getString("protagType");

                        // Batch entries are matched against CrowdManager's current devices, not
                        // against the requested list. An unknown MAC, or a type that converts to a
                        // different enum, is logged and skipped.
                        crowdProtag = CrowdManager.getInstance().findDevice(receivedMAC);
                        if(crowdProtag != null && crowdProtag.getType() == convertStringToProtagType(receivedProtagType)) {
                            applyCrowdProtagInfo(protag, crowdProtag);
                        }
                        else{
                            ProtagLog.logError(this, "multiple query result had different MAC(" + receivedMAC + ") or protagType(" + receivedProtagType + ")");
                        }
                    }
                } else {
                    // A single-style reply to a batch request ends here, and no INFO_CHANGE
                    // notification is sent.
                    if (protag == null) {
                        ProtagLog.logError(this, "received single query result but protag is null");
                        handleResponse(listener, response);
                        return;
                    }

                    ProtagLog.logVerbose(this, "received single query result");
                    String receivedMAC = jsonResponse.getString("MAC");
                    String receivedProtagType = jsonResponse.getString("protagType");

                    // MAC and type name are compared ignoring case, so "aa:bb" matches "AA:BB".
                    if (protag.getMacAddress().equalsIgnoreCase(receivedMAC) && protag.getType().name().equalsIgnoreCase(receivedProtagType) ){
                        applyProtagInfo(jsonResponse, protag);
                    }
                    else{
                        ProtagLog.logError(this, "single query result had different MAC(" + receivedMAC + ") or protagType(" + receivedProtagType + ")");
                    }
                }

                //only notify once
                CrowdManager.getInstance().notifyCrowdChanged(CrowdManagerObserver.CrowdEvent.INFO_CHANGE);
            }

            handleResponse(listener, response);
        } catch (Exception e) {
            // Any exception, such as a missing key or a bad entry, is logged and still reports the
            // response to the listener. Entries applied before the failure stay applied, so
            // observers still get INFO_CHANGE.
            ProtagLog.logError(this, "failed to process crowd details response: " + e);
            CrowdManager.getInstance().notifyCrowdChanged(CrowdManagerObserver.CrowdEvent.INFO_CHANGE);
            handleResponse(listener, response);
        }
    }

    /**
     * Only CrowdProtag instances hold these fields. For any other BluetoothProtag the reply
     * matches, but nothing is applied and no card event fires.
     */
    private void applyProtagInfo(@NonNull final JSONObject protagObject, @NonNull final BluetoothProtag protag) throws JSONException {
        if(protag instanceof CrowdProtag){
            applyCrowdProtagInfo(protagObject, (CrowdProtag) protag);
        }
    }

    /**
     * Each field is copied only when its key is present and not JSON null. A reply that leaves out
     * a field keeps the device's current value instead of clearing it. The "name" key fills the
     * contact name, while "protagName" fills the device name.
     */
    private void applyCrowdProtagInfo(@NonNull final JSONObject protagObject, @NonNull final CrowdProtag protag) throws JSONException {
        if(protagObject.has("protagName") && protagObject.isNull("protagName") == false){
            protag.setName(protagObject.getString("protagName"));
        }

        if(protagObject.has("message") && protagObject.isNull("message") == false){
            protag.setMessage(protagObject.getString("message"));
        }

        if(protagObject.has("email") && protagObject.isNull("email") == false){
            protag.setEmail(protagObject.getString("email"));
        }

        if(protagObject.has("name") && protagObject.isNull("name") == false){
            protag.setContactName(protagObject.getString("name"));
        }

        if(protagObject.has("contactNo") && protagObject.isNull("contactNo") == false){
            protag.setContactNumber(protagObject.getString("contactNo"));
        }

        if(protagObject.has("image") && protagObject.isNull("image") == false){
            String imageURL = protagObject.getString("image");

            //if same image URL, don't waste effort redownloading or changing any info about the current image
            if(protag.getImageUrl() == null || protag.getImageUrl().length() == 0 || protag.getImageUrl().equals(imageURL) == false) {
                protag.setImage(imageURL, "");
            }
        }

        if(protagObject.has("itemType") && protagObject.isNull("itemType") == false) {
            protag.setCategory(convertStringToPictureChoice(protagObject.getString("itemType")));
        }

        // Fires once for each applied device, even when the entry held none of the optional
        // fields.
        protag.notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.INFO);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original exception object is thrown unchanged
        // and T is inferred as unchecked at the call site. The RuntimeException return type exists
        // only so callers can write throw before the call and satisfy flow analysis.
        throw (T) thrown;
    }
}
