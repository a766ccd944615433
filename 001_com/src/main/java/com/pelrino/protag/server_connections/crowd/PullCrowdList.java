/*
 * Downloads the crowd devices for one country and rebuilds CrowdManager's device list from them.
 * addParameters sends the country code. On a SUCCESS reply, processResponse clears the current
 * devices and builds a CrowdProtag for each entry with its public flag, last known date and
 * location. It sends a single LIST_UPDATED event, even when parsing stops partway. Entries whose
 * MAC belongs to one of the user's own cards are not added; instead they may trigger a reconnect
 * action for that card.
 */
package com.pelrino.protag.server_connections.crowd;

import android.location.Location;
import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.observables_and_observers.CrowdManagerObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.server_connections.ServerRequest;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PullCrowdList extends ServerRequest {
    private final String countryCode;

    public PullCrowdList(@NonNull final String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    protected void addParameters(@NonNull final JSONObject parameters) throws JSONException {
        parameters.put("actionType", "pullCrowdList");
        parameters.put("crowdCountry", countryCode);
    }

    @Override
    protected void processResponse(@NonNull final Response response, final ServerActionsCallback listener) {
        // Turns true once the device list has been cleared, so the catch block sends LIST_UPDATED
        // only if the list really changed. It is reset just before the normal notification, so the
        // event is sent exactly once.
        boolean notifyPending = false;
        try {
            JSONObject jsonResponse = convertResponseToJSON(response);
            ServerManager.ServerResponseCode responseType = ServerManager.fromStatusCode(response.code());

            if (responseType == ServerManager.ServerResponseCode.SUCCESS) {
                // Devices are cleared before parsing. A successful reply without crowdList leaves
                // the list empty and still sends LIST_UPDATED.
                CrowdManager.getInstance().clearDevices();
                notifyPending = true;
                if (jsonResponse.has("crowdList")) {
                    JSONArray crowdList = jsonResponse.getJSONArray("crowdList");

                    for(int i=0; i<crowdList.length(); i++) {
                        JSONObject protagObj = (JSONObject) crowdList.get(i);
                        String receivedMAC = protagObj.getString("MAC");

                        // Own cards are found by MAC through CardManager and are never added as
                        // crowd devices.
                        ProtagCard card = CardManager.getInstance().getCardByAddress(receivedMAC);
                        if(card != null){
                            ProtagLog.logVerbose(this, "Ignored adding crowd protag with the same MAC address as this user's Protags");

                            //check if any protag we can reconnect
                            if(card.autoReconnect && card.isOnline()){
                                ServerManager.getInstance().sendProtagAction(card, null);
                            }

                            continue;
                        }

                        ProtagCard.ProtagType protagType = convertStringToProtagType(protagObj.getString("protagType"));

                        // G1 devices are left out of the crowd list entirely.
                        if(protagType == ProtagCard.ProtagType.G1){
                            ProtagLog.logError(this, "Protag G1 found in crowd list but we ignore it");
                            continue;
                        }

                        CrowdProtag protag = new CrowdProtag(receivedMAC, protagType);

                        // Only the integer 1 counts as public; 0 or any other value is stored as
                        // false, and a missing key throws.
                        protag.setCrowdPublic(protagObj.getInt("crowdPublic") == 1);

                        protag.setLastKnownLocationDate(parseSingaporeDate(protagObj.getString("lastKnownDate")));

                        String latitude = protagObj.getString("latitude");
                        String longitude = protagObj.getString("longitude");

                        // Coordinates arrive as strings and are parsed with Double.parseDouble, so
                        // "1.35" becomes 1.35.
                        Location protagLocation = new Location("network");
                        // A non-numeric coordinate throws here. The catch below keeps the devices
                        // added so far and sends LIST_UPDATED.
                        protagLocation.setLatitude(Double.parseDouble(latitude));
                        protagLocation.setLongitude(Double.parseDouble(longitude));
                        protag.setLastKnownLocation(protagLocation);

                        CrowdManager.getInstance().addDevice(protag);
                    }
                } else {
                    ProtagLog.logError(this, "response does not contain crowdList");
                }

                notifyPending = false;
                CrowdManager.getInstance().notifyCrowdChanged(CrowdManagerObserver.CrowdEvent.LIST_UPDATED);
            }

            // A reply other than SUCCESS leaves the current devices untouched and goes straight to
            // handleResponse.
            handleResponse(listener, response);
        } catch (Exception e) {
            ProtagLog.logError(this, "error when processResponse: " + e);
            // If the failure happened before the clear, for example while converting the body to
            // JSON, no event is sent.
            if (notifyPending) {
                CrowdManager.getInstance().notifyCrowdChanged(CrowdManagerObserver.CrowdEvent.LIST_UPDATED);
            }
            handleResponse(listener, response);
        }
    }
}
