/*
 * Tells the server that a device has been found. The device is either one of the user's own cards,
 * or a crowd device together with the finder's contact details. addParameters sends the type and
 * MAC, and adds contactDetails and contactName only when both are set.
 */
package com.pelrino.protag.server_connections.crowd;

import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.server_connections.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFoundProtag extends ServerRequest {
    private ProtagCard protag;
    private String contactName;
    private String contactDetails;

    public ReportFoundProtag(@NonNull final ProtagCard protag) {
        // The card is kept only if it is the same instance CardManager holds for its MAC.
        // Otherwise protag stays null and addParameters later throws.
        if(CardManager.getInstance().getCardByAddress(protag.getMacAddress()) == protag){
            this.protag = protag;

            this.contactName = null;
            this.contactDetails = null;
        }
    }
    /**
     * The crowd-device form always carries contact fields, so these reports include them.
     */
    public ReportFoundProtag(@NonNull final CrowdProtag protag, @NonNull final String contactDetails, @NonNull final String contactName) {
        this.protag = protag;
        this.contactDetails = contactDetails;
        this.contactName = contactName;
    }

    @Override
    protected void addParameters(@NonNull final JSONObject parameters) throws JSONException {
        if (protag == null) {
            ProtagLog.logError(this, "Tried to process with null protag");
            throw rethrowUnchecked(new Exception("Tried to process with null protag"));
        }

        parameters.put("actionType", "reportFoundProtag");
        parameters.put("protagType", protag.getType().name());
        parameters.put("MAC", protag.getMacAddress());

        // Both must be non-null. The own-card constructor leaves them null, so its reports carry
        // only type and MAC.
        if(contactDetails != null && contactName != null){
            parameters.put("contactDetails", contactDetails);
            parameters.put("contactName", contactName);
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast rethrows the given exception unchanged. The return type exists only so
        // callers can put throw before the call.
        throw (T) thrown;
    }
}
