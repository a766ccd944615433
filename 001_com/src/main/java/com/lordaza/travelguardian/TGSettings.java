package com.lordaza.travelguardian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.permission.PermissionHelper;

/**
 * The Travel Guardian settings screen (R2.Xml.com_lordaza_travelguardian_preferences), shown by
 * CommonActivity, and the readers of its three settings: record video (else audio only), start a
 * recording by shaking, send the location with recordings. The values live in the default shared
 * preferences under the keys the preferences XML names.
 */
public class TGSettings extends PreferenceFragmentCompat {

    /**
     * Set while recordings are audio only because the camera was refused; prepareCamera turns
     * video back on once the camera is granted.
     */
    private static final String CAMERA_DENIED = "com.lordaza.travelguardian.camera_denied";

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R2.Xml.com_lordaza_travelguardian_preferences, rootKey);
        ((CommonActivity) getActivity()).setupActionBar(getString(R2.Strings.com_lordaza_travelguardian_settings), true, false, false);
    }

    private static boolean read(Context context, int keyRes, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(keyRes), defaultValue);
    }

    private static void write(Context context, int keyRes, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(keyRes), value).commit();
    }

    public static boolean isVideoRecording(Context context) {
        return read(context, R2.Strings.com_lordaza_utils_pref_tg_checkbox_recording, true);
    }

    public static boolean isShakeEnabled(Context context) {
        return read(context, R2.Strings.com_lordaza_utils_pref_tg_switch_shaking, false);
    }

    public static boolean isLocationEnabled(Context context) {
        return read(context, R2.Strings.com_lordaza_utils_pref_tg_checkbox_location, true);
    }

    /**
     * Explains why the location is asked for, then asks for it. When it is granted the screen's
     * onStart builds the location client.
     */
    public static void showLocationRationale(final Activity activity) {
        new DialogBuilder(activity).setTitle(R2.Strings.com_lordaza_travelguardian_preferences_location_title)
                .setMessage(R2.Strings.com_lordaza_travelguardian_location_rationale)
                .setCancelable(true)
                .show(new CustomDialogInterface() {
                    @Override
                    public void onPositiveClick() {
                        PermissionHelper.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, 114);
                    }
                });
    }

    /**
     * Without the camera there is no flashlight and no video: recordings turn to audio only.
     */
    public static void showCameraDeniedMessage(Activity activity) {
        if (isVideoRecording(activity)) {
            write(activity, R2.Strings.com_lordaza_utils_pref_tg_checkbox_recording, false);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(CAMERA_DENIED, true).commit();
        }
        ((CommonActivity) activity).displayNotPileableToast(R2.Strings.com_lordaza_travelguardian_camera_denied);
    }

    /**
     * The camera was granted: video recording comes back if it was turned off because the camera
     * had been refused.
     */
    public static void prepareCamera(Activity activity) {
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(CAMERA_DENIED, false)
                && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            write(activity, R2.Strings.com_lordaza_utils_pref_tg_checkbox_recording, true);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(CAMERA_DENIED).commit();
        }
    }
}
