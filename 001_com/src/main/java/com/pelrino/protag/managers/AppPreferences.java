/*
 * Typed getters and setters over the inherited SharedPreferences store, used as a process-wide
 * singleton. Every key is a string resource resolved through getString on each call. Every write
 * goes through an Editor with apply(), so the in-memory value changes at once and the disk write
 * happens in the background. Defaults are decided at read time, and some depend on the device: the
 * API level, low-RAM status or whether the app is debuggable. Lists of MAC addresses and cards are
 * stored as JSON array strings and rebuilt on read; a parse error is logged, and whatever was read
 * before it is returned.
 */
package com.pelrino.protag.managers;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.util.ProtagJsonConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class AppPreferences extends AppPreferencesBase {

    /**
     * Created lazily in the synchronized getInstance, so concurrent first calls still share one
     * object.
     */
    protected static AppPreferences instance = null;

    public static synchronized AppPreferences getInstance() {
        if(instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppPreferences() {
        super();
    }

    @NonNull
    public TutorialStep getTutorialStep() {
        // The step is stored as its enum ordinal, so reordering or removing TutorialStep constants
        // changes what saved values mean. A saved index outside values(), whether negative or too
        // large, throws and is caught, and the result falls back to STEP_1_WELCOME.
        int savedStep = preferences.getInt(getString(R.string.key_tutorial_step), TutorialStep.STEP_1_WELCOME.ordinal());
        TutorialStep step;
        try {
            step = TutorialStep.values()[savedStep];
        } catch (Exception e) {
            step = TutorialStep.STEP_1_WELCOME;
        }
        return step;
    }

    @Override
    public void setTutorialStep(@NonNull TutorialStep step) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(R.string.key_tutorial_step), step.ordinal());
        editor.apply();
        ProtagLog.logVerbose(this, "setTutorialStep: " + step.name());
    }

    public boolean isTutorialCompleted() {
        return preferences.getBoolean(getString(R.string.key_completed_tutorial), false);
    }

    @Override
    public void setTutorialFlag(boolean enabled) {
        saveBooleanPreference(R.string.key_completed_tutorial, enabled);
    }

    public void setCrowdFoundNotificationEnabled(boolean enable) {
        saveBooleanPreference(R.string.key_notify_on_crowd_found, enable);
    }

    public boolean isCrowdFoundNotificationEnabled() {
        // Defaults to enabled from API 18 onwards.
        return preferences.getBoolean(getString(R.string.key_notify_on_crowd_found), Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    @NonNull
    public String getMagpieAccessToken() {
        // An unset token reads as an empty string, never null.
        return preferences.getString(getString(R.string.key_magpie_access_token), "");
    }

    public void setMagpieAccessToken(@NonNull String cookie) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.key_magpie_access_token), cookie);
        editor.apply();
    }

    /**
     * Each element is put into the JSONArray as it is, and the array's text replaces the whole
     * stored value; an empty list is stored as "[]".
     */
    public void setMacAddressesWithAlarmOffOnLogout(@NonNull List macAddresses) {
        JSONArray jsonArray = new JSONArray();
        for (Object macAddress : macAddresses) {
            jsonArray.put(macAddress);
        }
        ProtagLog.logDebug(this, "setMacAddressWithAlarmNotificationOffOnLogout, size: " + jsonArray.length());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.key_mac_address_with_alarm_noti_off_on_logout), jsonArray.toString());
        editor.apply();
    }

    @NonNull
    public List getMacAddressesWithAlarmOffOnLogout() {
        // A missing key reads as an empty string and gives an empty list without parsing. A
        // corrupt value is logged, and the elements read before the failure are kept.
        List macAddresses = new ArrayList();
        String json = preferences.getString(getString(R.string.key_mac_address_with_alarm_noti_off_on_logout), "");
        if (json.length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    macAddresses.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                ProtagLog.logError(this, "getMacAddressWithAlarmNotificationOffOnLogout error: " + e);
            }
        }
        return macAddresses;
    }

    public void setGradualVolumeIncrease(boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.key_gradual_volume_increase), enabled);
        editor.apply();
    }

    public boolean isGradualVolumeIncrease() {
        return preferences.getBoolean(getString(R.string.key_gradual_volume_increase), false);
    }

    public void setLockScreenMessage(@NonNull String message) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.key_lock_screen_message), message);
        editor.apply();
    }

    @NonNull
    public String getLockScreenMessage() {
        return preferences.getString(getString(R.string.key_lock_screen_message), "");
    }

    public void setLockScreenPasscode(@NonNull String passcode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.key_lock_screen_passcode), passcode);
        editor.apply();
    }

    @NonNull
    public String getLockScreenPasscode() {
        return preferences.getString(getString(R.string.key_lock_screen_passcode), "");
    }

    public void setDeveloperMode(boolean enabled) {
        saveBooleanPreference(R.string.key_developer_mode, enabled);
    }

    /**
     * On a debuggable build an unset key defaults to true, so developer mode is on until it is
     * turned off. On a non-debuggable build the && short-circuits, and the stored value is never
     * read.
     */
    public boolean isDeveloperMode() {
        // forces no developer mode if app is not debuggable
        return AppState.isDebuggable(AppContext.appContext) && preferences.getBoolean(getString(R.string.key_developer_mode), AppState.isDebuggable(AppContext.appContext));
    }

    public int getAlarmVolume() {
        // 100 when no volume has been stored.
        return preferences.getInt(getString(R.string.key_alarm_volume), 100);
    }

    public void setAlarmVolume(int alarmVolume) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(R.string.key_alarm_volume), alarmVolume);
        editor.apply();
    }

    public boolean isSimChangeNotificationEnabled() {
        return preferences.getBoolean(getString(R.string.key_sim_change_notification), false);
    }

    public void setSimChangeNotification(boolean enabled) {
        saveBooleanPreference(R.string.key_sim_change_notification, enabled);
    }

    public boolean isAlarmOnSilent() {
        // Defaults to true when unset.
        return preferences.getBoolean(getString(R.string.key_alarm_on_silent), true);
    }

    public void setAlarmOnSilent(boolean enabled) {
        saveBooleanPreference(R.string.key_alarm_on_silent, enabled);
    }

    public void setAdvanceClassicInterface(boolean enabled) {
        saveBooleanPreference(R.string.key_advance_classic_interface, enabled);
    }

    public boolean isAdvanceClassicInterface() {
        return preferences.getBoolean(getString(R.string.key_advance_classic_interface), false);
    }

    public boolean isChoiceOfInterface() {
        // defaults to true on low RAM devices
        return preferences.getBoolean(getString(R.string.key_choice_of_interface), isLowRamDevice2());
    }

    public void setChoiceOfInterface(boolean enabled) {
        saveBooleanPreference(R.string.key_choice_of_interface, enabled);
    }

    public boolean isTakePictureCmdFromServerDisabled() {
        return preferences.getBoolean(getString(R.string.key_disable_take_picture_cmd_from_server), false);
    }

    public void setTakePictureCmdFromServerDisabled(boolean enabled) {
        saveBooleanPreference(R.string.key_disable_take_picture_cmd_from_server, enabled);
    }

    public boolean isStatusBarNotificationDisabled() {
        return preferences.getBoolean(getString(R.string.key_disable_status_bar_notification), false);
    }

    public void setStatusBarNotificationDisabled(boolean enabled) {
        saveBooleanPreference(R.string.key_disable_status_bar_notification, enabled);
    }

    public boolean isStatusBarNotificationOnlyWhenOutOfRange() {
        return preferences.getBoolean(getString(R.string.key_show_status_bar_notification_only_when_out_of_range), true);
    }

    public void setStatusBarNotificationOnlyWhenOutOfRange(boolean enabled) {
        saveBooleanPreference(R.string.key_show_status_bar_notification_only_when_out_of_range, enabled);
    }

    public void setDoublePressForDuetToBuzzPhone(boolean enabled) {
        saveBooleanPreference(R.string.key_double_press_for_duet_to_buzz_phone, enabled);
    }

    public boolean isDoublePressForDuetToBuzzPhone() {
        return preferences.getBoolean(getString(R.string.key_double_press_for_duet_to_buzz_phone), false);
    }

    public void setStopG1ReconnectionIfOnA2dp(boolean enable) {
        saveBooleanPreference(R.string.key_stop_g1_reconnection_if_on_a2dp, enable);
    }

    public boolean isStopG1ReconnectionIfOnA2dp() {
        return preferences.getBoolean(getString(R.string.key_stop_g1_reconnection_if_on_a2dp), false);
    }

    public boolean isLowRamDevice2() {
        // From API 19 ActivityManager.isLowRamDevice decides. Older devices count as low-RAM only
        // below API 14, so API 16 gives false and API 10 gives true.
        if(Build.VERSION.SDK_INT >= 19) {
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
        } else {
            return Build.VERSION.SDK_INT < 14;
        }
    }

    public void setForceGaodeJpushService(boolean enable) {
        saveBooleanPreference(R.string.key_force_gaode_jpush_service, enable);
    }

    public boolean isForceGaodeJpushService() {
        return preferences.getBoolean(getString(R.string.key_force_gaode_jpush_service), false);
    }

    public void setAutoSwitchBetweenGoogleAndGaodeJpushService(boolean enable) {
        saveBooleanPreference(R.string.key_auto_switch_between_google_and_gaode_jpush_service, enable);
    }

    public boolean isAutoSwitchBetweenGoogleAndGaodeJpushService() {
        // Defaults to true, so automatic switching is on until a value is stored.
        return preferences.getBoolean(getString(R.string.key_auto_switch_between_google_and_gaode_jpush_service), true);
    }

    public void setCompletedFirstAutoSwitch(boolean enable) {
        saveBooleanPreference(R.string.key_completed_first_auto_switch, enable);
    }

    public boolean isCompletedFirstAutoSwitch() {
        return preferences.getBoolean(getString(R.string.key_completed_first_auto_switch), false);
    }

    public void setRememberEmailAndPassword(boolean enable) {
        saveBooleanPreference(R.string.key_remember_email_and_password, enable);
    }

    public boolean isRememberEmailAndPassword() {
        return preferences.getBoolean(getString(R.string.key_remember_email_and_password), false);
    }

    public boolean isAdvanceWifizoneEnabled() {
        return preferences.getBoolean(getString(R.string.key_use_advance_wifizone), false);
    }

    public void setUseAdvanceWifizone(boolean enable) {
        saveBooleanPreference(R.string.key_use_advance_wifizone, enable);
    }

    public void addG1ManualPairIgnore(@NonNull String macAddress) {
        ArrayList currentList = getG1ManualPairIgnoreList();
        // Upper-casing with Locale.ENGLISH makes "aa:bb" and "AA:BB" one entry and keeps the
        // casing independent of the device locale, such as the Turkish dotted i.
        macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        if(!currentList.contains(macAddress)) {
            currentList.add(macAddress);
        }
        // The list is saved even when the address was already present, which rewrites the same
        // contents.
        saveG1ManualPairIgnoreList(currentList);
    }

    public void removeG1ManualPairIgnore(@NonNull String macAddress) {
        ArrayList currentList = getG1ManualPairIgnoreList();
        macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        // The argument is upper-cased the same way first, so it matches entries stored by
        // addG1ManualPairIgnore; an address that is not in the list leaves it unchanged.
        currentList.remove(macAddress);
        saveG1ManualPairIgnoreList(currentList);
    }

    public void clearG1ManualPairIgnoreList() {
        saveG1ManualPairIgnoreList(new ArrayList<String>());
    }

    private void saveG1ManualPairIgnoreList(@NonNull ArrayList macAddresses) {
        SharedPreferences.Editor editor = preferences.edit();
        // JSONArray's collection constructor wraps each element, and its text replaces the stored
        // list.
        JSONArray jsonArray = new JSONArray(macAddresses);
        editor.putString(getString(R.string.key_g1_manual_pair_ignore_list), jsonArray.toString());
        editor.apply();
    }

    @NonNull
    public ArrayList getG1ManualPairIgnoreList() {
        ArrayList macAddresses = new ArrayList();
        // Defaulting to "[]" lets an unset key parse to an empty list without logging an error.
        String macAddressesJson = preferences.getString(getString(R.string.key_g1_manual_pair_ignore_list), "[]");
        try {
            JSONArray jsonArray = new JSONArray(macAddressesJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                macAddresses.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            ProtagLog.logError(this, "getG1ManualPairIgnoreList, error: " + e);
        }
        return macAddresses;
    }

    public boolean isCardWakelockEnabled() {
        return preferences.getBoolean(getString(R.string.key_card_wakelock), false);
    }

    public void setCardWakelock(boolean enable) {
        saveBooleanPreference(R.string.key_card_wakelock, enable);
    }

    /**
     * Shared by the boolean setters; like the other writers it stores asynchronously through
     * apply().
     */
    private void saveBooleanPreference(@StringRes int key, boolean enabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(key), enabled);
        editor.apply();
    }

    public void setOsVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(R.string.key_os_version), version);
        editor.apply();
    }

    public int getOsVersion() {
        // 0 when no version has been stored.
        return preferences.getInt(getString(R.string.key_os_version), 0);
    }

    public void setAppVersion(@NonNull String version) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.key_app_version), version);
        editor.apply();
    }

    @NonNull
    public String getAppVersion() {
        return preferences.getString(getString(R.string.key_app_version), "");
    }

    @NonNull
    public ArrayList getMyProtags() {
        // The list from loadProtagList takes precedence. The JSON saved under key_my_protag_list
        // is read only when that list is empty, and its cards are appended to the same list
        // object.
        ArrayList protags = loadProtagList();
        if (protags.isEmpty()) {
            String json = preferences.getString(getString(R.string.key_my_protag_list), "");
            if (json.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ProtagCard protag = ProtagJsonConverter.fromJson(jsonArray.getJSONObject(i));
                        // A card that ProtagJsonConverter returns as null is skipped. A thrown
                        // error ends the loop and keeps the cards added so far.
                        if (protag != null) {
                            protags.add(protag);
                        }
                    }
                } catch (Exception e) {
                    ProtagLog.logError(this, "loadMyProtags error: " + e);
                }
            }
        }
        return protags;
    }

    public void saveMyProtags() {
        // Writes a snapshot of CardManager's current cards and replaces the whole stored array
        // each time.
        List protags = CardManager.getInstance().getCards();
        JSONArray jsonArray = new JSONArray();
        // A card that fails to convert is left out, as loadMyProtags skips it; the others are written.
        for (Object c : protags) {
            try {
                // The cast sits inside the try, so an element that is not a ProtagCard is logged
                // and skipped just like a failed conversion.
                jsonArray.put(ProtagJsonConverter.toJson((ProtagCard) c));
            } catch (Exception e) {
                ProtagLog.logError(this, "saveMyProtags error: " + e);
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getString(R.string.key_my_protag_list), jsonArray.toString());
        editor.apply();
    }
}
