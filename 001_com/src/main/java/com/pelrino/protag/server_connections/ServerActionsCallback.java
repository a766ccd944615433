package com.pelrino.protag.server_connections;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.managers.ServerManager;

import org.json.JSONObject;

/**
 * Result of a server request, delivered on the main thread. The JSON is the reply body on
 * SUCCESS and null otherwise.
 */
public interface ServerActionsCallback {
    void onResult(@NonNull ServerManager.ServerResponseCode responseCode, @Nullable JSONObject json);
}
