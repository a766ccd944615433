package com.lordaza.utils.interfaces;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Receives a string response. Implementers override onSuccess or onResponse (the same event under
 * two names; each default hands on to the other), and onError or onErrorResponse.
 */
public interface ApiResponseInterface {

    default void onResponse(String response) throws JSONException {
        onSuccess(response);
    }

    default void onSuccess(String response) throws JSONException {
        onResponse(response);
    }

    default void onError(VolleyError error) throws JSONException {
        onErrorResponse(error);
    }

    default void onErrorResponse(VolleyError error) {
    }
}
