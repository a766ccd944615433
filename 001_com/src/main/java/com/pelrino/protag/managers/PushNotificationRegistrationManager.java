package com.pelrino.protag.managers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelrino.protag.backgroundService.LockService;

/**
 * Push registration of this phone. The provider is Google's (Firebase) unless the Gaode/JPush
 * services are forced in the advanced settings; its name and token go to the server with the
 * device info (UpdateDeviceInfoRequest). The server's commands arrive as pushes, which the host's
 * Firebase receiver hands on through the wallet locator's opener (handlePushMessage).
 */
public class PushNotificationRegistrationManager {

    public enum RegistrationProvider {
        GOOGLE,
        JPUSH
    }

    private static PushNotificationRegistrationManager instance;

    @NonNull
    private RegistrationProvider provider = RegistrationProvider.GOOGLE;
    @NonNull
    private String pushToken = "";

    private PushNotificationRegistrationManager() {
        register();
    }

    public static synchronized PushNotificationRegistrationManager getInstance() {
        if (instance == null) {
            instance = new PushNotificationRegistrationManager();
        }
        return instance;
    }

    /**
     * No JPush client is part of this build, so that provider has no token; the device info is
     * then sent without push fields.
     */
    private synchronized void register() {
        provider = AppPreferences.getInstance().isForceGaodeJpushService() ? RegistrationProvider.JPUSH : RegistrationProvider.GOOGLE;
        String token = null;
        if (provider == RegistrationProvider.GOOGLE) {
            token = FirebaseInstanceId.getInstance().getToken();
        }
        pushToken = token == null ? "" : token;
        ProtagLog.logDebug(this, "push registration: " + provider.name() + " token: " + pushToken);
    }

    /**
     * Registers again with the provider the settings now name.
     */
    public void resetPushService() {
        register();
    }

    @NonNull
    public synchronized RegistrationProvider getRegistrationProvider() {
        return provider;
    }

    @NonNull
    public synchronized String getPushToken() {
        return pushToken;
    }

    /**
     * A command from the server: "ring" rings the phone; "lock" locks it with "passcode" (digits)
     * and shows "message" until the passcode is entered.
     */
    public void handlePushMessage(@NonNull Bundle data) {
        String command = data.getString("command");
        ProtagLog.logDebug(this, "push command: " + command);
        if ("ring".equals(command)) {
            AlarmDialogLauncher.startServerRequestRingAlarm(AppContext.appContext);
        } else if ("lock".equals(command) && data.getString("passcode") != null && data.getString("passcode").length() > 0) {
            AppPreferences.getInstance().setLockScreenPasscode(data.getString("passcode"));
            AppPreferences.getInstance().setLockScreenMessage(data.getString("message", ""));
            AppContext.appContext.startService(new Intent(AppContext.appContext, LockService.class));
        }
    }
}
