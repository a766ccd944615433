package com.lordaza.utils.events;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Changes to the linked accounts, told to the screens that show them. */
public class AccountEvent {

    public static final String ACTION_ACCOUNT_REMOVED = "com.lordaza.utils.events.ACCOUNT_REMOVED";
    public static final String ACTION_ACCOUNTS_REFRESHED = "com.lordaza.utils.events.ACCOUNTS_REFRESHED";

    /** Collects what changed, then {@link #register(Context)} broadcasts it inside the app. */
    public static class ItemAccountNotifier {
        private String action = ACTION_ACCOUNTS_REFRESHED;

        public void notifyAccountRemoved() {
            action = ACTION_ACCOUNT_REMOVED;
        }

        public void notifyAccountsRefreshed() {
            action = ACTION_ACCOUNTS_REFRESHED;
        }

        public void register(Context context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        }
    }
}
