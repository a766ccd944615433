package com.pelrino.protag.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.pelrino.protag.ui.CriticalPermissionActivity;
import com.pelrino.protag.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the library. The essential ones (location for the Bluetooth scans and the
 * tags' positions, phone state for the device id, and on Android 12+ Bluetooth scan and connect)
 * are asked for through CriticalPermissionActivity; others are asked for from the activity in
 * front.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 4252;

    private static PermissionManager instance;

    @Nullable
    private Activity currentActivity;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    public String[] getEssentialPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    @NonNull
    public String[] getMissingEssentialPermissions(@NonNull Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : getEssentialPermissions()) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    public boolean hasEssentialPermissions(@NonNull Context context) {
        return getMissingEssentialPermissions(context).length == 0;
    }

    /**
     * Opens the permission screen when an essential permission is missing, unless it is open or the
     * user has just left it refusing.
     */
    public void requireEssentialPermissions(@NonNull Activity activity) {
        if (!hasEssentialPermissions(activity) && !CriticalPermissionActivity.isAsking()) {
            activity.startActivity(new Intent(activity, CriticalPermissionActivity.class));
        }
    }

    /**
     * Asks the activity in front for one permission. With explain set, a refused permission first
     * gets a word on why it is needed.
     */
    public void requestPermission(@NonNull String permission, boolean explain) {
        Activity activity = currentActivity;
        if (activity == null) {
            ProtagLog.logWarning(this, "requestPermission without an activity in front: " + permission);
            return;
        }
        if (explain && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(activity, explanationOf(permission), Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    private int explanationOf(@NonNull String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return R.string.permission_request_camera_details;
        } else if (Manifest.permission.SEND_SMS.equals(permission)) {
            return R.string.permission_request_sms_details;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return R.string.permission_request_storage_details;
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return R.string.permission_request_phone_state_details;
        }
        return R.string.permission_request_location_details;
    }

    public void setCurrentActivity(@NonNull Activity activity) {
        currentActivity = activity;
    }

    public void clearCurrentActivity(@NonNull Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
