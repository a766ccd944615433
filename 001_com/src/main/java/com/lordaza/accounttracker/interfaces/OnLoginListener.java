package com.lordaza.accounttracker.interfaces;

/**
 * Outcome of AccountService.login. AccountService calls onLoginSuccess / onLoginFailure;
 * onSuccess / onFailure are the same events under the names some callers implement.
 */
public interface OnLoginListener {

    default void onLoginSuccess() {
        onSuccess();
    }

    default void onSuccess() {
    }

    default void onLoginFailure() {
        onFailure();
    }

    default void onFailure() {
    }
}
