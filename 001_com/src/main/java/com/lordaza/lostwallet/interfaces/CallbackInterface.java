package com.lordaza.lostwallet.interfaces;

/**
 * Callback for an action that can succeed, fail or be cancelled.
 */
public interface CallbackInterface {

    void onSuccess();

    void onFailure();
    
    /**
     * Cancellation is reported separately from failure.
     */
    void onCancel();
}
