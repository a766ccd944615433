package com.lordaza.utils.interfaces;

import com.android.volley.VolleyError;

/**
 * Receives a byte response; onResponse and onSuccess are one event under two names. A response
 * is delivered to onSuccess, which by default hands it on to onResponse.
 */
public interface ApiByteArrayResponseInterface {

    default void onResponse(byte[] bytes) {
    }

    default void onSuccess(byte[] bytes) {
        onResponse(bytes);
    }

    void onError(VolleyError error);
}
