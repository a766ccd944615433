/*
 * Request that uploads the phone's image data, keyed by the local Bluetooth adapter's MAC address.
 */
package com.pelrino.protag.server_connections;

import android.support.annotation.NonNull;

import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.ProtagLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDeviceImageRequest extends ServerRequest {

    private final @NonNull String imageData;

    public UpdateDeviceImageRequest(@NonNull String imageData) {
        this.imageData = imageData;
    }

    @Override
    protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
        // Empty image data is refused before anything is sent: the thrown exception reaches
        // execute2's catch block, so the callback gets FAILED_TO_SEND_TO_SERVER.
        if (imageData.length() > 0) {
            parameterJson.put("actionType", "updateDeviceImage");
            parameterJson.put("MAC", BluetoothController.getInstance().getAdapter().getAddress());
            parameterJson.put("image", imageData);
        } else {
            ProtagLog.logError(this, "tried to process with null bitmap");
            throw sneakyThrow(new Exception("tried to process with null bitmap"));
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
