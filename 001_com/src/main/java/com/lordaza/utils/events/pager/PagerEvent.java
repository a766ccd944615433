package com.lordaza.utils.events.pager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the app's screens that a paged flow moved on: a local broadcast with action ACTION.
 */
public class PagerEvent {
    public static final String ACTION = PagerEvent.class.getName();

    private Intent intent;

    public PagerEvent build() {
        intent = new Intent(ACTION);
        return this;
    }

    public void post(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
