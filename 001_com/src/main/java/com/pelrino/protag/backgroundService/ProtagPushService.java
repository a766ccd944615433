package com.pelrino.protag.backgroundService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.PushNotificationRegistrationManager;

/**
 * Receives the tag server's pushes and hands their commands on.
 */
public class ProtagPushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (AppContext.appContext == null) {
            AppContext.appContext = getApplicationContext();
        }
        PushNotificationRegistrationManager.getInstance().handlePushMessage(message.getData());
    }
}
