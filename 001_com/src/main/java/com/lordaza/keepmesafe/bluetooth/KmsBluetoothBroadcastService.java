package com.lordaza.keepmesafe.bluetooth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lordaza.keepmesafe.KeepMeSafeActivity;

/**
 * Hears the Pebble panic button. The Pebble app hands each message from the watch to the phone
 * as an ACTION_RECEIVE broadcast, which is acknowledged; a press starts an SOS, or stops the one
 * running (KeepMeSafeActivity.stopSos).
 */
public class KmsBluetoothBroadcastService extends Service {

    static final String ACTION_RECEIVE = "com.getpebble.action.app.RECEIVE";
    static final String ACTION_ACK = "com.getpebble.action.app.ACK";
    static final String TRANSACTION_ID = "transaction_id";

    private final BroadcastReceiver pressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent(ACTION_ACK).putExtra(TRANSACTION_ID, intent.getIntExtra(TRANSACTION_ID, -1)));
            KeepMeSafeActivity.stopSos(context);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(pressReceiver, new IntentFilter(ACTION_RECEIVE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(pressReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
