package com.pelrino.protag.ui.crowd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.protag_status_actions.DetailCrowdProtag;

import org.json.JSONObject;

/**
 * Alarm for another user's lost tag that this phone has reached (String extra "mac"). It rings
 * with the alarm settings until closed, and offers to track the tag with the radar.
 */
public class DialogCrowdFound extends Activity {
    @Nullable
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String mac = getIntent().getStringExtra("mac");
        CrowdProtag protag = mac == null ? null : CrowdManager.getInstance().findDevice(mac);
        if (protag == null) {
            finish();
            return;
        }

        dialog = ProtagUiHelper.createDialogBuilder(this)
                .setTitle(R.string.dialog_crowd_found_title)
                .setMessage(buildMessage(""))
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_crowd_found_radar_track, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(DialogCrowdFound.this, DetailCrowdProtag.class);
                        intent.putExtra("mac", mac);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        finish();
                    }
                })
                .show();

        // The crowd list carries no names: the item is named once its crowd details come.
        ServerManager.getInstance().updateProtagDevice(protag, new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerManager.ServerResponseCode code, @Nullable JSONObject json) {
                if (dialog != null && json != null) {
                    dialog.setMessage(buildMessage(json.optString("protagName")));
                }
            }
        });

        AlertManager.getInstance().triggerAlarm(AppPreferences.getInstance().getAlarmVolume(),
                AppPreferences.getInstance().isAlarmOnSilent(), AppPreferences.getInstance().isGradualVolumeIncrease(), DialogCrowdFound.class);
    }

    private String buildMessage(String name) {
        return getString(R.string.dialog_crowd_found_body_1) + (name.isEmpty() ? "" : "\n" + name)
                + "\n\n" + getString(R.string.dialog_crowd_found_body_2) + "\n" + getString(R.string.dialog_crowd_found_body_3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            AlertManager.getInstance().cancelAlarm(DialogCrowdFound.class);
        }
    }
}
