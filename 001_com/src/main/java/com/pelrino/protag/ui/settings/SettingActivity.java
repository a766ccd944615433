/*
 * Main settings screen: it builds rows from AppPreferences, links to AdvancedSettingsActivity and,
 * on API 23+, to CriticalPermissionActivity, and saves most checkboxes when save is pressed. The
 * alarm volume slider writes on every change instead, so cancelling does not undo a volume change.
 * The SIM-change row opens a dialog that writes the phone number, country code, area code and SIM
 * serial straight into the default SharedPreferences. That dialog also clears the SIM-change flag
 * on blank input or cancel. onNext then stores the row's checked state through AppPreferences, but
 * only while SEND_SMS is granted.
 */
package com.pelrino.protag.ui.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelrino.protag.common_notification_activity.CommonNotificationListActivityAbstract;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.PermissionManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.ui.CriticalPermissionActivity;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.ui.common_protag_activity.ButtonRow;
import com.pelrino.protag.ui.common_protag_activity.CommonProtagActivityListItemCheckBox;
import com.pelrino.protag.ui.common_protag_activity.SliderRow;

public class SettingActivity extends CommonNotificationListActivityAbstract {
    /**
     * crowdfindCheckBox is assigned only on API 18+; the add and save steps use the same version
     * check before touching it.
     */
    private CommonProtagActivityListItemCheckBox alarmOnSilentCheckBox;
    private CommonProtagActivityListItemCheckBox simChangeCheckBox;
    private CommonProtagActivityListItemCheckBox crowdfindCheckBox;
    private CommonProtagActivityListItemCheckBox gradualVolumeCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHeaderTitle(R.string.sliding_menu_settings);
        this.setNextButtonText(R.string.save);
        this.setBackButtonText(R.string.cancel);

        alarmOnSilentCheckBox = new CommonProtagActivityListItemCheckBox(this);
        alarmOnSilentCheckBox.setTitle(R.string.settings_alarm_on_silent_title);
        // The alarm-on-silent row has no hint and no listener; its value is only read in onNext.
        alarmOnSilentCheckBox.setChecked(AppPreferences.getInstance().isAlarmOnSilent());

        final SliderRow alarmVolumeSlider = new SliderRow(this);
        alarmVolumeSlider.setTitle(R.string.settings_alarm_volume_title);
        try {
            // The hardware volume keys then adjust the music stream, the stream the alarm plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            ProtagLog.logError(this, "could not get audioManager");
        }
        // The alarm volume is a percentage of the music stream's maximum (AlertManager converts it),
        // so the slider runs from 0 to 100. The max is set first, so the stored volume is not clamped.
        alarmVolumeSlider.setMax(100);
        alarmVolumeSlider.setProgress(AppPreferences.getInstance().getAlarmVolume());
        // The listener is attached after setProgress, so loading the stored volume does not write
        // it back.
        alarmVolumeSlider.setChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every progress change, whether or not it came from the user, instead of
                // waiting for save. Neither onBack nor the cancel button reverts it.
                AppPreferences.getInstance().setAlarmVolume(progress);
            }
        });

        gradualVolumeCheckBox = new CommonProtagActivityListItemCheckBox(this);
        gradualVolumeCheckBox.setTitle(R.string.settings_gradual_volume_increase_title);
        gradualVolumeCheckBox.showHint(R.string.settings_gradual_volume_increase_summary);
        gradualVolumeCheckBox.setChecked(AppPreferences.getInstance().isGradualVolumeIncrease());

        // Only created on API 18+. It is added to the list and saved under the same condition.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
            crowdfindCheckBox = new CommonProtagActivityListItemCheckBox(this);
            crowdfindCheckBox.setTitle(R.string.settings_crowdfind_title);
            crowdfindCheckBox.showHint(R.string.settings_crowdfind_summary);
            crowdfindCheckBox.setChecked(AppPreferences.getInstance().isCrowdFoundNotificationEnabled());
        }

        final ButtonRow advancedButtonRow = new ButtonRow(this);
        advancedButtonRow.setTitle(R.string.settings_advanced_title);
        advancedButtonRow.setButtonText(R.string.settings_advanced_button_text);
        advancedButtonRow.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(SettingActivity.this, AdvancedSettingsActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        simChangeCheckBox = new CommonProtagActivityListItemCheckBox(this);
        simChangeCheckBox.setTitle(R.string.sim_dialog_title);
        // Shown checked only when both the stored flag is on and SEND_SMS is granted. For example,
        // a stored true with permission denied shows unchecked.
        simChangeCheckBox.setChecked(AppPreferences.getInstance().isSimChangeNotificationEnabled()
                && PermissionManager.getInstance().hasPermission(this, Manifest.permission.SEND_SMS));
        // With permission, every click opens a new SIM dialog, whether the box is being checked or
        // unchecked, and the dialog's outcome then sets the box. Without permission, the box is
        // forced unchecked and permission is requested.
        simChangeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionManager.getInstance().hasPermission(SettingActivity.this, Manifest.permission.SEND_SMS)) {
                    SettingActivity.this.createSimDialog().show();
                } else {
                    // Permission is denied -> checkbox blocked until permission granted
                    simChangeCheckBox.setChecked(false);
                    // Lets ask for permission, if desired
                    PermissionManager.getInstance().requestPermission(Manifest.permission.SEND_SMS, true);
                }
            }
        });

        this.addListItem(alarmOnSilentCheckBox);
        this.addListItem(alarmVolumeSlider);
        this.addListItem(gradualVolumeCheckBox);

        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
            this.addListItem(crowdfindCheckBox);
        }
        this.addListItem(advancedButtonRow);

        // The permissions row is added only on API 23+ (M), where permissions are granted at
        // runtime.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            ButtonRow permissionsButtonRow = new ButtonRow(this);
            permissionsButtonRow.setTitle(R.string.settings_permissions_title);
            permissionsButtonRow.setButtonText(R.string.settings_advanced_button_text);
            permissionsButtonRow.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(SettingActivity.this, CriticalPermissionActivity.class);
                    SettingActivity.this.startActivity(intent);
                }
            });
            this.addListItem(permissionsButtonRow);
        }

        // Rows are created in one order but added in a fixed display order, with the SIM-change
        // row last.
        this.addListItem(simChangeCheckBox);
    }

    /**
     * Builds a new dialog on each call, so its fields are always filled from the currently stored
     * values. Reads and writes go to the default SharedPreferences under keys taken from string
     * resources.
     */
    private Dialog createSimDialog() {
        AlertDialog.Builder alertDialog = ProtagUiHelper.createDialogBuilder(SettingActivity.this);
        LayoutInflater mInflater = LayoutInflater.from(SettingActivity.this);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);

        View view = mInflater.inflate(R.layout.safe_phone_num_dialog, null);
        alertDialog.setView(view);

        final EditText phoneNumberEdit = (EditText) view.findViewById(R.id.safe_phone_num_dialog_edit);
        final EditText countryCodeEdit = (EditText) view.findViewById(R.id.safe_phone_num_dialog_Country_Code);
        final EditText areaCodeEdit = (EditText) view.findViewById(R.id.safe_phone_num_dialog_Area_Code);

        // Each value is null when it was never saved; passing null to setText leaves the field
        // empty.
        String phoneNumber = preferences.getString(getString(R.string.sim_dialog_phone_number_key), null);
        String countryCode = preferences.getString(getString(R.string.sim_dialog_country_code_key), null);
        String areaCode = preferences.getString(getString(R.string.sim_dialog_area_code_key), null);
        phoneNumberEdit.setText(phoneNumber);
        countryCodeEdit.setText(countryCode);
        areaCodeEdit.setText(areaCode);

        alertDialog.setTitle(R.string.sim_dialog_title);
        // Captured so the toasts inside the listener have a context.
        SettingActivity settingActivity = this;
        alertDialog.setPositiveButton(R.string.sim_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final SharedPreferences.Editor editor = preferences.edit();
                final String userInputNumber = phoneNumberEdit.getText().toString().trim();
                final String userInputCountryKey = countryCodeEdit.getText().toString().trim();

                // phone number and country code need to be filled
                if (userInputNumber.equals("") || userInputCountryKey.equals("")) {
                    simChangeCheckBox.setChecked(false);
                    // The SIM-change flag is cleared directly in SharedPreferences with apply,
                    // which writes asynchronously, in addition to unchecking the box.
                    editor.putBoolean(getString(R.string.key_sim_change_notification), false);
                    editor.apply();
                    Toast.makeText(settingActivity, R.string.sim_dialog_feature_disabled_blank_field,
                            Toast.LENGTH_SHORT).show();
                } else {
                    editor.putString(getString(R.string.sim_dialog_phone_number_key),
                            userInputNumber);
                    editor.putString(getString(R.string.sim_dialog_country_code_key),
                            countryCodeEdit.getText().toString().trim());
                    editor.putString(getString(R.string.sim_dialog_area_code_key),
                            areaCodeEdit.getText().toString().trim());
                    // The current SIM serial is saved with the number in the same editor batch, so
                    // all four values are applied together.
                    TelephonyManager telemamanger = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    String serialNumber = telemamanger.getSimSerialNumber();
                    editor.putString(getString(R.string.sim_dialog_sim_serial_key), serialNumber);
                    editor.apply();
                    // The success path does not write the SIM-change flag itself. It only checks
                    // the box, and onNext stores that state when save is pressed with SEND_SMS
                    // granted.
                    simChangeCheckBox.setChecked(true);
                    Toast.makeText(settingActivity, R.string.sim_dialog_save_successful,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setNegativeButton(R.string.sim_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // cancel() triggers the OnCancelListener below, so the cancel button and
                        // the back key share one reset path.
                        dialog.cancel();
                    }

                });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Refills the fields with the stored values, then switches the feature off. For
                // example, cancelling an edit keeps the old number stored, but the SIM-change flag
                // is still set to false.
                String oldPhoneNumber = preferences.getString(
                        getString(R.string.sim_dialog_phone_number_key), null);
                String oldCountryCode = preferences.getString(
                        getString(R.string.sim_dialog_country_code_key), null);
                String oldAreaCode = preferences.getString(
                        getString(R.string.sim_dialog_area_code_key), null);
                phoneNumberEdit.setText(oldPhoneNumber);
                countryCodeEdit.setText(oldCountryCode);
                areaCodeEdit.setText(oldAreaCode);

                simChangeCheckBox.setChecked(false);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(getString(R.string.key_sim_change_notification), false);
                edit.apply();

            }
        });

        Dialog dialog = alertDialog.create();
        // Touching outside the dialog does not dismiss it, but the back key still cancels it
        // through the listener above.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onBack(View backButton) {
        // Finishes without saving the checkboxes. Volume changes and SIM dialog writes have
        // already been applied, though.
        finish();
    }

    @Override
    public void onNext(View saveButton) {
        AppPreferences.getInstance().setAlarmOnSilent(alarmOnSilentCheckBox.isChecked());
        // Without SEND_SMS the stored flag stays as it was, so the forced unchecked display is not
        // saved.
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.SEND_SMS)) {
            // SETTING CAN ONLY BE CHANGED IF PERMISSION IS GIVEN
            AppPreferences.getInstance().setSimChangeNotification(simChangeCheckBox.isChecked());
        }
        // Mirrors the version check that decided whether crowdfindCheckBox was created, so it is
        // never read while null.
        if(Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
            AppPreferences.getInstance().setCrowdFoundNotificationEnabled(crowdfindCheckBox.isChecked());
        }
        AppPreferences.getInstance().setGradualVolumeIncrease(gradualVolumeCheckBox.isChecked());
        Toast.makeText(this, R.string.toast_settings_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

}
