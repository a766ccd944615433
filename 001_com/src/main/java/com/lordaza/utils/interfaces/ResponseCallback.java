package com.lordaza.utils.interfaces;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Callback for ApiRequestHandler and the stores built on it. onResponse and onSuccess are one
 * event: whichever the subclass overrides is called. onError dispatches to onServerError when the
 * error carries a body, else to onConnectionError/onNetworkError/onFailure(), then onFailure(error)
 * and onFinish.
 */
public abstract class ResponseCallback implements ApiResponseInterface {
    private boolean delegating;

    @Override
    public void onResponse(String response) throws JSONException {
        if (delegating) return;
        delegating = true;
        try {
            onSuccess(response);
        } finally {
            delegating = false;
        }
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        if (delegating) return;
        delegating = true;
        try {
            onResponse(response);
        } finally {
            delegating = false;
        }
    }

    @Override
    public void onError(VolleyError error) throws JSONException {
        if (error != null && error.getMessage() != null && !error.getMessage().isEmpty()) {
            onServerError(error);
        } else {
            onConnectionError();
            onNetworkError();
            onFailure();
        }
        onFailure(error);
        onFinish();
    }

    public void onServerError(VolleyError error) throws JSONException {
    }

    public void onConnectionError() {
    }

    public void onNetworkError() {
    }

    public void onFailure() {
    }

    public void onFailure(VolleyError error) {
    }

    public void onFinish() {
    }
}
