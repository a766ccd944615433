package com.lordaza.keepmesafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordaza.baidulocation.map.BaseMapActivity;

/**
 * An SOS started away from the Keep Me Safe screen: by the voice command, or by a panic button
 * while no SOS runs. It counts down 5 seconds, then alerts the Keep Me Safe guardians by SMS with
 * the location (KeepMeSafeActivity.sendSosAlert) and repeats about every two minutes, until it is
 * cancelled, stopped with the local broadcast "SOS_STOP", or three alerts were delivered
 * (KeepMeSafeActivity's count, which ends with "KMS_SOS_STOP").
 */
public class SosActivity extends BaseMapActivity {

    private static boolean sosActive;
    private static int sosSeconds;
    private static boolean sosSent;

    private final Handler handler = new Handler();
    private TextView sosText, statusDescription;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!sosActive) return;
            if (sosSeconds > 0) {
                if (sosSeconds <= 120) {
                    statusDescription.setText(sosSent ? getString(R.string.com_lordaza_keepmesafe_sos_retry)
                            : getString(R.string.com_lordaza_keepmesafe_sos_sending) + formatTime() + "\u2026");
                    sosText.setText(formatTime());
                }
                sosSeconds--;
            } else {
                KeepMeSafeActivity.sendSosAlert(SosActivity.this);
                sosSent = true;
                sosText.setText(R.string.com_lordaza_keepmesafe_sos);
                statusDescription.setText(R.string.com_lordaza_keepmesafe_sos_sent);
                sosSeconds = 121;
            }
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stop();
        }
    };

    public static boolean isSosActive() {
        return sosActive;
    }

    public static void startSos(Context context) {
        context.startActivity(new Intent(context, SosActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_lordaza_keepmesafe_main_screen);
        setupActionBarTitle();
        sosText = (TextView) findViewById(R.id.ks_sos_text);
        statusDescription = (TextView) findViewById(R.id.ks_status_description);
        statusDescription.setTextColor(Color.WHITE);
        findViewById(R.id.ks_general_layout).setBackgroundColor(Color.BLACK);
        findViewById(R.id.ks_bottom_menu).setVisibility(View.GONE);
        findViewById(R.id.ks_no_guardians_description).setVisibility(View.GONE);
        Button cancel = (Button) findViewById(R.id.ks_sos_cancel_button);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(SosActivity.this).sendBroadcast(new Intent("SOS_STOP"));
                KeepMeSafeActivity.reportSosEvent(false, SosActivity.this);
            }
        });
        IntentFilter filter = new IntentFilter("SOS_STOP");
        filter.addAction("KMS_SOS_STOP");
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, filter);

        if (!sosActive) {
            sosActive = true;
            sosSent = false;
            sosSeconds = 5;
            KeepMeSafeActivity.resetSosPressCount();
            KeepMeSafeActivity.reportSosEvent(true, this);
        }
        getLocationProvider().startUpdates();
        handler.post(tick);
    }

    @Override
    protected void setupActionBarTitle() {
        setupActionBar(getString(R.string.com_lordaza_keepmesafe_sos), true, false, false);
    }

    private String formatTime() {
        return String.format(java.util.Locale.US, "%02d:%02d", sosSeconds / 60, sosSeconds % 60);
    }

    private void stop() {
        sosActive = false;
        sosSent = false;
        handler.removeCallbacks(tick);
        KeepMeSafeActivity.resetSosPressCount();
        getLocationProvider().stopUpdates();
        finish();
    }

    /**
     * The SOS lives with this screen: leaving it ends the SOS (a configuration change does not).
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver);
        handler.removeCallbacks(tick);
        if (sosActive && !isChangingConfigurations()) {
            sosActive = false;
            sosSent = false;
            getLocationProvider().stopUpdates();
        }
        super.onDestroy();
    }
}
