package com.lordaza.accounttracker.interfaces;

import com.lordaza.accounttracker.model.LoginModel;

/**
 * Outcome of LoginTask. LoginTask calls onLoginSuccess / onLoginFailed; onSuccess / onError are
 * the same events under the names AccountService implements.
 */
public interface UserLoginTaskListener {

    default void onLoginSuccess(String message, LoginModel data) {
        onSuccess(message, data);
    }

    default void onSuccess(String message, LoginModel data) {
    }

    default void onLoginFailed(int errorCode) {
        onError(errorCode);
    }

    default void onError(int errorCode) {
    }
}
