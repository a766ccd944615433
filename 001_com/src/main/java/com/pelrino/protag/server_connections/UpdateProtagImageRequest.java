/*
 * Request that uploads an image for a tag card and, on success, stores the image URL from the
 * server's reply on the card.
 */
package com.pelrino.protag.server_connections;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ServerManager;
import com.peldarel.bitmapmanipulator.BitmapCache;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProtagImageRequest extends ServerRequest {

    private final @NonNull ProtagCard protagItem;
    private final @NonNull String imageUrl;

    public UpdateProtagImageRequest(@NonNull ProtagCard protagItem, @NonNull String imageUrl) {
        this.protagItem = protagItem;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void addParameters(@NonNull JSONObject parameterJson) throws JSONException {
        // An empty image URL is refused before sending; the exception ends in execute2's catch
        // block and a FAILED_TO_SEND_TO_SERVER callback.
        if (imageUrl.length() > 0) {
            parameterJson.put("actionType", "updateProtagImage");
            parameterJson.put("MAC", protagItem.getMacAddress());
            parameterJson.put("protagType", protagItem.getType().name());
            parameterJson.put("image", imageUrl);
        } else {
            ProtagLog.logError(this, "tried to process with null bitmap");
            throw sneakyThrow(new Exception("tried to process with null bitmap"));
        }
    }

    @Override
    protected void processResponse(@NonNull Response response, @Nullable ServerActionsCallback callback) {
        try {
            JSONObject responseJson = convertResponseToJSON(response);
            if (ServerManager.fromStatusCode(response.code()) == ServerManager.ServerResponseCode.SUCCESS) {
                if (responseJson.has("image")) {
                    // Evicts the bitmap cached under the card's previous URL, if it has one,
                    // before the card points at the new URL.
                    if (protagItem.getImageUrl() != null && protagItem.getImageUrl().length() > 0) {
                        BitmapCache.getInstance().removeCache(protagItem.getImageUrl());
                    }
                    protagItem.setImage(responseJson.getString("image"), protagItem.getImageFilePath());
                } else {
                    ProtagLog.logError(this, "reply did not contain the image url");
                }
            }
            handleResponse(callback, response);
        } catch (Exception e) {
            ProtagLog.logError(this, "error when processResponse: " + e);
            handleResponse(callback, response);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
