package com.lordaza.utils.module;

import android.content.Context;
import android.os.Bundle;

import com.lordaza.utils.common.CommonActivity;

/**
 * Opens a service module. Callers use open or openServiceFromBundle; implementers override the
 * step they handle. A push message bundle (extra FIREBASE_PUSH_NOTIFICATION_MESSAGE) goes to
 * handlePushMessage; otherwise openServiceFromBundle, openService and openFromContext are one
 * step under the names the implementers use.
 */
public interface ServiceOpener {

    default void open(Context context, Bundle bundle) {
        if (bundle != null && bundle.containsKey("FIREBASE_PUSH_NOTIFICATION_MESSAGE"))
            handlePushMessage(context, bundle);
        else if (context instanceof CommonActivity)
            openServiceFromBundle((CommonActivity) context, bundle);
        else
            openFromContext(context, bundle);
    }

    default void openServiceFromBundle(CommonActivity activity, Bundle bundle) {
        openService(activity, bundle);
    }

    default void openService(CommonActivity activity, Bundle bundle) {
        openFromContext(activity, bundle);
    }

    default void openFromContext(Context context, Bundle bundle) {
    }

    default void handlePushMessage(Context context, Bundle bundle) {
    }

    default void onAttached(Context context) {
    }

    default void onClosed() {
    }

    default void initialize() {
    }

    default void startBackgroundService(Context context) {
    }
}
