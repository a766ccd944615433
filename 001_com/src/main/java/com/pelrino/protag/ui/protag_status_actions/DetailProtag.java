package com.pelrino.protag.ui.protag_status_actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.location.LocationAddressCallback;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase.TutorialStep;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.managers.WifiZoneManager;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.server_connections.ServerActionsCallback;
import com.pelrino.protag.tutorial.FinishTutorialActivity;
import com.pelrino.protag.tutorial.NotificationTutorialActivity;
import com.pelrino.protag.tutorial.WifiZoneTutorialActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityAbstract;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItem;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBox;
import com.pelrino.protag.ui.common_protag_activity.LabelRow;
import com.pelrino.protag.ui.common_protag_activity.TextInputRow;
import com.pelrino.protag.ui.radar.BLERadarActivity;
import com.pelrino.protag.ui.radar.G1RadarActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One of the user's tags (String extra "mac"): name, status, last seen and address, its picture,
 * the out-of-range alarm and Wi-Fi zones, and the actions radar, report lost or found, buzz (Duet)
 * and delete. Save sends the changes to the server. The tutorial's steps 10 to 16 run from here.
 */
public class DetailProtag extends CommonProtagActivityAbstract {
    private TextInputRow nameInput;
    private LabelRow statusRow;
    private LabelRow lastSeenRow;
    private LabelRow addressRow;
    private CommonProtagActivityListItemCheckBox alarmCheckBox;
    private CommonProtagActivityListItemCheckBox wifiZoneCheckBox;
    private ArrayList wifiZones;
    private DetailProtagButton radarButton;
    private DetailProtagButton lostButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (protag == null) {
            return;
        }

        setBodyTitle(getString(R.string.edit_protag_setting_title));
        setNextButtonText(getString(R.string.save));
        setBackButtonText(getString(R.string.back));

        nameInput = new TextInputRow(this);
        nameInput.setTitle(R.string.layout_name);
        nameInput.setText(protag.getName());

        statusRow = new LabelRow(this);
        statusRow.setTitle(R.string.detail_protag_status_title);
        lastSeenRow = new LabelRow(this);
        lastSeenRow.setTitle(R.string.last_seen_at);
        addressRow = new LabelRow(this);
        addressRow.setTitle(R.string.detail_protag_address_title);

        alarmCheckBox = new CommonProtagActivityListItemCheckBox(this);
        alarmCheckBox.setTitle(R.string.edit_alarm_notification);
        alarmCheckBox.showHint(R.string.explaination_alarm_notification);
        alarmCheckBox.setChecked(protag.isOutOfRangeAlarmEnabled());

        wifiZones = new ArrayList(protag.getWifiNetworks());
        wifiZoneCheckBox = new CommonProtagActivityListItemCheckBox(this);
        wifiZoneCheckBox.setTitle(R.string.wifizone);
        wifiZoneCheckBox.showHint(R.string.explaination_wifi_zone);
        wifiZoneCheckBox.setChecked(!wifiZones.isEmpty());
        wifiZoneCheckBox.setCustomOnClickListener(new CommonProtagActivityListItemCheckBox.CustomOnClickListener() {
            @Override
            public void onItemClick(final CommonProtagActivityListItemCheckBox checkBox) {
                checkBox.setChecked(!wifiZones.isEmpty());
                if (WifiZoneManager.getInstance().isWifiEnabled()) {
                    WifiZoneManager.getInstance().showWifiZoneDialog(DetailProtag.this, wifiZones, new WifiZoneManager.wifiZoneDialogCallback() {
                        @Override
                        public void onWifiZonesSelected(@NonNull ArrayList selected) {
                            wifiZones = selected;
                            checkBox.setChecked(!wifiZones.isEmpty());
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_wifi_not_on_to_set_wifizone, Toast.LENGTH_SHORT).show();
                }
            }
        });

        addListItem(nameInput);
        addListItem(statusRow);
        addListItem(lastSeenRow);
        addListItem(addressRow);
        addListItem(alarmCheckBox);
        addListItem(wifiZoneCheckBox);
        addListItem(createButtonsRow());

        loadProtagIcon();
        updateViews();
    }

    private CommonProtagActivityListItem createButtonsRow() {
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        radarButton = new DetailProtagButton(this, 1.0F);
        radarButton.setLabelResource(R.string.detail_protag_button_report_proximity);
        radarButton.setNormalImage(R.drawable.red_radar);
        radarButton.setPressedImage(R.drawable.radar_white);
        radarButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRadar();
            }
        });
        buttons.addView(radarButton.getRootView());

        lostButton = new DetailProtagButton(this, 1.0F);
        lostButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (protag.getStatus() == ProtagCard.ProtagStatus.LOST) {
                    reportFound();
                } else {
                    Intent intent = new Intent(DetailProtag.this, ReportLostProtag.class);
                    intent.putExtra("mac", protag.getMacAddress());
                    startActivity(intent);
                }
            }
        });
        buttons.addView(lostButton.getRootView());

        if (protag instanceof DuetProtag) {
            DetailProtagButton buzzButton = new DetailProtagButton(this, 1.0F);
            buzzButton.setLabelResource(R.string.detail_protag_button_buzz);
            buzzButton.setNormalImage(R.drawable.duet_ring_green);
            buzzButton.setPressedImage(R.drawable.duet_ring_green);
            buzzButton.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((DuetProtag) protag).buzz()) {
                        Toast.makeText(DetailProtag.this, getString(R.string.toast_unable_to_connect_to_protag, protag.getName()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            buttons.addView(buzzButton.getRootView());
        }

        DetailProtagButton deleteButton = new DetailProtagButton(this, 1.0F);
        deleteButton.setLabelResource(R.string.detail_protag_button_delete);
        deleteButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        buttons.addView(deleteButton.getRootView());

        CommonProtagActivityListItem row = new CommonProtagActivityListItem(this);
        row.setRightView(buttons, 0);
        return row;
    }

    /**
     * Shows the tag's present state.
     */
    private void updateViews() {
        statusRow.setText(protag.getStatusText(this));
        lastSeenRow.setText(protag.getFormattedLastKnownLocationDate());
        if (protag.getStatus() == ProtagCard.ProtagStatus.LOST) {
            lostButton.setLabelResource(R.string.detail_protag_button_report_found);
        } else {
            lostButton.setLabelResource(R.string.detail_protag_button_report_lost);
        }
        Location location = protag.getLastKnownLocation();
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            addressRow.setText(getString(R.string.address_is_not_available));
        } else {
            LocationHelper.getInstance().reverseGeocodeAddress(location, new LocationAddressCallback() {
                @Override
                public void onAddress(@NonNull String address) {
                    addressRow.setText(address.length() > 0 ? address : getString(R.string.address_is_not_available));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (protag == null) {
            return;
        }
        updateViews();
        continueTutorial();
    }

    /**
     * Step 10 points at the radar; after the radar (step 13) come the alarm switch, the Wi-Fi
     * zones and the end of the tutorial.
     */
    private void continueTutorial() {
        if (AppPreferences.getInstance().isTutorialCompleted()) {
            return;
        }
        switch (AppPreferences.getInstance().getTutorialStep()) {
            case STEP_10_USER_ENTERS_PROTAG_DETAIL:
                radarButton.playPressAnimation();
                break;
            case STEP_13_USER_KNOWS_WHAT_THE_GREEN_BARS_MEAN:
                AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_14_INFORM_USER_HOW_TO_TURN_ON_OFF_NOTIFICATION);
                startActivity(new Intent(this, NotificationTutorialActivity.class));
                break;
            case STEP_15_INFORM_USER_WIFI_ZONE:
                startActivity(new Intent(this, WifiZoneTutorialActivity.class));
                break;
            case STEP_16_TUTORIAL_COMPLETION:
                startActivity(new Intent(this, FinishTutorialActivity.class));
                break;
            default:
                break;
        }
    }

    private void openRadar() {
        if (!AppPreferences.getInstance().isTutorialCompleted()
                && AppPreferences.getInstance().getTutorialStep() == TutorialStep.STEP_10_USER_ENTERS_PROTAG_DETAIL) {
            AppPreferences.getInstance().setTutorialStep(TutorialStep.STEP_11_USER_ENTERS_RADAR);
        }
        Intent intent = new Intent(this, protag.getType() == ProtagCard.ProtagType.G1 ? G1RadarActivity.class : BLERadarActivity.class);
        intent.putExtra("mac", protag.getMacAddress());
        startActivity(intent);
    }

    /**
     * The owner has the lost tag back: the server is told, and the tag is normal again.
     */
    private void reportFound() {
        ServerManager.getInstance().sendProtagAction(protag, new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, @Nullable JSONObject json) {
                if (responseCode == ServerManager.ServerResponseCode.SUCCESS) {
                    protag.setStatus(ProtagCard.ProtagStatus.NORMAL);
                    AppPreferences.getInstance().saveMyProtags();
                    updateViews();
                } else {
                    Toast.makeText(DetailProtag.this, R.string.common_warning_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void confirmDelete() {
        ProtagUiHelper.createDialogBuilder(this)
                .setMessage(R.string.dialog_confirm_delete_protag)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CardManager.getInstance().removeCard(protag);
                        AppPreferences.getInstance().saveMyProtags();
                        CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.REMOVED_PROTAG);
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent protagEvent) {
        super.onProtagAddEvent(protagEvent);
        if (protagEvent == ProtagCardEvent.STATUS || protagEvent == ProtagCardEvent.CONNECTION || protagEvent == ProtagCardEvent.INFO) {
            updateViews();
        }
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    /**
     * Saves name, alarm and Wi-Fi zones on the phone, then sends them to the server.
     */
    @Override
    public void onNext(View view) {
        if (nameInput.getText().trim().length() > 0) {
            protag.setName(nameInput.getText().trim());
        }
        protag.setOutOfRangeAlarmEnabled(alarmCheckBox.isChecked());
        protag.setWifiNetworks(wifiZones);
        WifiZoneManager.getInstance().checkWifiZone();
        AppPreferences.getInstance().saveMyProtags();
        CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.INFO_CHANGE);

        Toast.makeText(this, R.string.toast_saving_info, Toast.LENGTH_SHORT).show();
        ServerManager.getInstance().updateProtagStatus(protag, new ServerActionsCallback() {
            @Override
            public void onResult(@NonNull ServerManager.ServerResponseCode responseCode, @Nullable JSONObject json) {
                Toast.makeText(getApplicationContext(), responseCode == ServerManager.ServerResponseCode.SUCCESS
                        ? R.string.toast_save_info_success : R.string.toast_save_info_failed, Toast.LENGTH_SHORT).show();
            }
        });
        finish();
    }
}
