/*
 * Shows advanced settings as a list of checkbox rows and saves them to AppPreferences. onCreate
 * loads each row's state from AppPreferences, and onNext writes the edited values back only when
 * the save button is pressed. Some rows exist only on API 18+ (JELLY_BEAN_MR2) or in debuggable
 * builds, so their fields stay null otherwise and onNext has to check for that. The push-service
 * row and the take-picture row do not map one-to-one onto their stored values. After saving, a
 * change to the forced Gaode push setting resets push registration, and the ForegroundKeeper
 * service is started or stopped.
 */
package com.pelrino.protag.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.pelrino.protag.backgroundService.ForegroundKeeper;
import com.pelrino.protag.common_notification_activity.CommonNotificationListActivityAbstract;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.managers.PushNotificationRegistrationManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBox;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBoxExtended;

/**
 * The rows are built once in onCreate and read back in onNext, so every field used in onNext must
 * have been assigned in onCreate under the same conditions.
 */
public class AdvancedSettingsActivity extends CommonNotificationListActivityAbstract {

    private CommonProtagActivityListItemCheckBox wakelockCheckBox;
    private CommonProtagActivityListItemCheckBox disableTakePictureCheckBox;
    /**
     * Stays null unless the app is debuggable.
     */
    private CommonProtagActivityListItemCheckBox testingModeCheckBox;
    /**
     * Stays null below API 18.
     */
    private CommonProtagActivityListItemCheckBox doublePressBuzzCheckBox;
    private CommonProtagActivityListItemCheckBox stopG1ReconnectionCheckBox;
    private CommonProtagActivityListItemCheckBox rememberCredentialsCheckBox;
    private CommonProtagActivityListItemCheckBox advancedWifiZoneCheckBox;
    /**
     * Assigned only on API 18+; below that interfaceAdvancedCheckBox is used instead, so exactly
     * one of the two is non-null after onCreate.
     */
    private CommonProtagActivityListItemCheckBoxExtended interfaceCheckBox;
    private CommonProtagActivityListItemCheckBoxExtended statusBarNotificationCheckBox;
    private CommonProtagActivityListItemCheckBoxExtended jpushServiceCheckBox;
    private CommonProtagActivityListItemCheckBox interfaceAdvancedCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHeaderTitle(R.string.settings_advanced_title);
        this.setBackButtonText(R.string.back);
        this.setNextButtonText(R.string.save);

        wakelockCheckBox = new CommonProtagActivityListItemCheckBox(this);
        wakelockCheckBox.setTitle(R.string.settings_card_wakelock_title);
        wakelockCheckBox.setChecked(AppPreferences.getInstance().isCardWakelockEnabled());
        wakelockCheckBox.showHint(R.string.settings_card_wakelock_summary);
        this.addListItem(wakelockCheckBox);

        // On API 18+ the interface setting is a two-level row: the main box holds the
        // choice-of-interface flag and its sub item holds the advanced classic flag. Older
        // versions get only the advanced classic flag, as a plain checkbox.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
            interfaceCheckBox = new CommonProtagActivityListItemCheckBoxExtended(this);
            interfaceCheckBox.setTitle(R.string.settings_interface_title);
            interfaceCheckBox.setChecked(AppPreferences.getInstance().isChoiceOfInterface());
            interfaceCheckBox.showHint(R.string.settings_interface_summary);

            interfaceCheckBox.setSubTitleResource(R.string.settings_interface_advanced_title);
            interfaceCheckBox.setSubChecked(AppPreferences.getInstance().isAdvanceClassicInterface());
            interfaceCheckBox.setSubHint(R.string.settings_interface_advanced_summary);
            // The listener is attached after setChecked above, so the initial state does not pass
            // through it. It only shows or hides the sub item when the user toggles the main box
            // later.
            interfaceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        interfaceCheckBox.showSubItem();
                    } else {
                        interfaceCheckBox.hideSubItem();
                    }
                }
            });
            this.addListItem(interfaceCheckBox);
        }else{
            interfaceAdvancedCheckBox = new CommonProtagActivityListItemCheckBox(this);
            interfaceAdvancedCheckBox.setTitle(R.string.settings_interface_advanced_title);
            interfaceAdvancedCheckBox.setChecked(AppPreferences.getInstance().isAdvanceClassicInterface());
            interfaceAdvancedCheckBox.showHint(R.string.settings_interface_advanced_summary);
            this.addListItem(interfaceAdvancedCheckBox);
        }

        disableTakePictureCheckBox = new CommonProtagActivityListItemCheckBox(this);
        disableTakePictureCheckBox.setTitle(R.string.settings_disable_take_picture_title);
        // If camera permission is not granted, the value displayed in the checkbox does not actually represent
        // the value, which is stored in preferences.
        // In that case force the checkbox to checked to indicate to user that this feature cant be used right now.
        disableTakePictureCheckBox.setChecked(!PermissionManager.getInstance().hasPermission(this, Manifest.permission.CAMERA) || AppPreferences.getInstance().isTakePictureCmdFromServerDisabled());
        disableTakePictureCheckBox.showHint(R.string.settings_disable_take_picture_summary);
        // The listener does something only while camera permission is missing. It re-checks the
        // box so the user cannot clear it until permission is granted.
        disableTakePictureCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PermissionManager.getInstance().hasPermission(AdvancedSettingsActivity.this, Manifest.permission.CAMERA)) {
                    // Permission is denied -> checkbox blocked until permission granted
                    disableTakePictureCheckBox.setChecked(true);
                    // Lets ask for permission, if desired
                    PermissionManager.getInstance().requestPermission(Manifest.permission.CAMERA, true);
                }
            }
        });
        this.addListItem(disableTakePictureCheckBox);

        statusBarNotificationCheckBox = new CommonProtagActivityListItemCheckBoxExtended(this);
        statusBarNotificationCheckBox.setTitle(R.string.settings_disable_status_bar_notification_title);
        // The main box stores the disable flag. Its sub item holds the out-of-range-only flag,
        // which onNext saves only while the main box is checked.
        statusBarNotificationCheckBox.setChecked(AppPreferences.getInstance().isStatusBarNotificationDisabled());
        statusBarNotificationCheckBox.setSubTitleResource(R.string.settings_show_status_bar_notification_only_when_out_of_range_title);
        statusBarNotificationCheckBox.setSubHint(R.string.settings_show_status_bar_notification_only_when_out_of_range_summary);
        statusBarNotificationCheckBox.setSubChecked(AppPreferences.getInstance().isStatusBarNotificationOnlyWhenOutOfRange());
        this.addListItem(statusBarNotificationCheckBox);

        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
            doublePressBuzzCheckBox = new CommonProtagActivityListItemCheckBox(this);
            doublePressBuzzCheckBox.setTitle(R.string.settings_double_press_duet_to_buzz_phone_title);
            doublePressBuzzCheckBox.showHint(R.string.settings_double_press_duet_to_buzz_phone_summary);
            doublePressBuzzCheckBox.setChecked(AppPreferences.getInstance().isDoublePressForDuetToBuzzPhone());
            this.addListItem(doublePressBuzzCheckBox);
        }

        stopG1ReconnectionCheckBox = new CommonProtagActivityListItemCheckBox(this);
        stopG1ReconnectionCheckBox.setTitle(R.string.settings_stop_g1_reconnection_if_on_a2dp_title);
        stopG1ReconnectionCheckBox.showHint(R.string.settings_stop_g1_reconnection_if_on_a2dp_summary);
        stopG1ReconnectionCheckBox.setChecked(AppPreferences.getInstance().isStopG1ReconnectionIfOnA2dp());
        this.addListItem(stopG1ReconnectionCheckBox);

        jpushServiceCheckBox = new CommonProtagActivityListItemCheckBoxExtended(this);
        jpushServiceCheckBox.setTitle(R.string.settings_disable_auto_switch_between_google_and_gaode_jpush_services_title);
        jpushServiceCheckBox.showHint(R.string.settings_disable_auto_switch_between_google_and_gaode_jpush_services_summary);
        // This row is inverted: checked means auto-switch is off. For example, a stored
        // auto-switch of true shows an unchecked box, and saving it unchecked writes true again.
        jpushServiceCheckBox.setChecked(!AppPreferences.getInstance().isAutoSwitchBetweenGoogleAndGaodeJpushService());
        jpushServiceCheckBox.setSubTitleResource(R.string.settings_force_gaode_jpush_service_title);
        jpushServiceCheckBox.setSubHint(R.string.settings_force_gaode_jpush_service_summary);
        jpushServiceCheckBox.setSubChecked(AppPreferences.getInstance().isForceGaodeJpushService());
        this.addListItem(jpushServiceCheckBox);

        rememberCredentialsCheckBox = new CommonProtagActivityListItemCheckBox(this);
        rememberCredentialsCheckBox.setTitle(R.string.settings_remember_email_and_password_title);
        rememberCredentialsCheckBox.showHint(R.string.settings_remember_email_and_password_summary);
        rememberCredentialsCheckBox.setChecked(AppPreferences.getInstance().isRememberEmailAndPassword());
        this.addListItem(rememberCredentialsCheckBox);

        // The testing-mode row exists only in debuggable builds; onNext repeats the same check
        // before reading it.
        if (AppState.isDebuggable(getApplicationContext())) {
            testingModeCheckBox = new CommonProtagActivityListItemCheckBox(this);
            testingModeCheckBox.setTitle(R.string.settings_testing_mode_title);
            testingModeCheckBox.showHint(R.string.settings_testing_mode_summary);
            testingModeCheckBox.setChecked(AppPreferences.getInstance().isDeveloperMode());
            this.addListItem(testingModeCheckBox);
        }

        advancedWifiZoneCheckBox = new CommonProtagActivityListItemCheckBox(this);
        advancedWifiZoneCheckBox.setTitle(R.string.settings_use_advance_wifizone_title);
        advancedWifiZoneCheckBox.showHint(R.string.settings_use_advance_wifizone_summary);
        advancedWifiZoneCheckBox.setChecked(AppPreferences.getInstance().isAdvanceWifizoneEnabled());
        this.addListItem(advancedWifiZoneCheckBox);
    }

    @Override
    public void onBack(View backButton) {
        // Finishes without writing anything, so every edit on this screen is discarded.
        finish();
        return;
    }

    @Override
    public void onNext(View saveButton) {
        // Each setting is written straight from its row's current state. Nothing here compares
        // against the old value, except the forced-push setting below.
        AppPreferences.getInstance().setCardWakelock(wakelockCheckBox.isChecked());

        // On API 18+ the advanced classic flag comes from the sub item's state, even when the main
        // box is unchecked. On older versions it comes from the plain checkbox.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2 && interfaceCheckBox != null) {
            AppPreferences.getInstance().setAdvanceClassicInterface(interfaceCheckBox.isSubChecked());
        }else if(interfaceAdvancedCheckBox != null){
            AppPreferences.getInstance().setAdvanceClassicInterface(interfaceAdvancedCheckBox.isChecked());
        }

        if (AppState.isDebuggable(getApplicationContext()) && testingModeCheckBox != null) {
            AppPreferences.getInstance().setDeveloperMode(testingModeCheckBox.isChecked());
        }

        // Without permission the stored value is left untouched, so the forced checked display set
        // in onCreate never overwrites what the user saved earlier.
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            // SETTING CAN ONLY BE CHANGED IF PERMISSION IS GIVEN
            AppPreferences.getInstance().setTakePictureCmdFromServerDisabled(disableTakePictureCheckBox.isChecked());
        }

        AppPreferences.getInstance().setStatusBarNotificationDisabled(statusBarNotificationCheckBox.isChecked());
        if(doublePressBuzzCheckBox != null) {
            AppPreferences.getInstance().setDoublePressForDuetToBuzzPhone(doublePressBuzzCheckBox.isChecked());
        }
        AppPreferences.getInstance().setStopG1ReconnectionIfOnA2dp(stopG1ReconnectionCheckBox.isChecked());
        AppPreferences.getInstance().setAutoSwitchBetweenGoogleAndGaodeJpushService(!jpushServiceCheckBox.isChecked());
        AppPreferences.getInstance().setRememberEmailAndPassword(rememberCredentialsCheckBox.isChecked());

        // The forced push service switch has changed, push service is reset and push registration is updated
        if (AppPreferences.getInstance().isForceGaodeJpushService() != jpushServiceCheckBox.isSubChecked()) {
            // The stored value is compared before it is written. Setting it first would make the
            // comparison always equal, so the push reset and re-registration would never run.
            AppPreferences.getInstance().setForceGaodeJpushService(jpushServiceCheckBox.isSubChecked());
            PushNotificationRegistrationManager.getInstance().resetPushService();
            ServerManager.getInstance().updatePushRegistration(null);
        }

        // The sub value is saved only while the disable box is checked. For example, with the main
        // box unchecked and the sub box unchecked, true is still stored.
        if (statusBarNotificationCheckBox.isChecked()) {
            AppPreferences.getInstance().setStatusBarNotificationOnlyWhenOutOfRange(statusBarNotificationCheckBox.isSubChecked());
        }else{
            // Make sure, even if the box is not enabled, to not keep it disabled while the submitting box may says "true" in
            // the preferences -> enable it again if the next time the checkbox is enabled.
            AppPreferences.getInstance().setStatusBarNotificationOnlyWhenOutOfRange(true);
        }

        AppPreferences.getInstance().setUseAdvanceWifizone(advancedWifiZoneCheckBox.isChecked());

        // Start or stop the foreground keeper service
        Intent wakelockIntent = new Intent(getApplicationContext(), ForegroundKeeper.class);
        // The same Intent serves both branches. Starting adds FLAG_FROM_BACKGROUND, and stopping
        // targets the same ForegroundKeeper component; this runs after the preference writes
        // above.
        if (ForegroundKeeper.shouldRunForeground()) {
            wakelockIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            startService(wakelockIntent);
        } else {
            stopService(wakelockIntent);
        }

        // Only API 18+ rows carry the choice-of-interface flag. Older versions leave the stored
        // value as it was.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2 && interfaceCheckBox != null ) {
            AppPreferences.getInstance().setChoiceOfInterface(interfaceCheckBox.isChecked());
        }

        // Closes the screen once everything is written; there is no separate confirmation.
        finish();
    }

}
