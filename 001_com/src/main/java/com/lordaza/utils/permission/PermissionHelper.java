package com.lordaza.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests. The request methods that return a boolean return true
 * when everything is already granted, and otherwise request what is missing.
 */
public class PermissionHelper {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] BLUETOOTH = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions)
            if (!hasPermission(context, permission)) return false;
        return true;
    }

    public static String[] getMissingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (!hasPermission(context, permission)) missing.add(permission);
        return missing.toArray(new String[0]);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] missing = getMissingPermissions(activity, permissions);
        if (missing.length == 0) return true;
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        return false;
    }

    public static boolean checkAndRequest(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestMissingPermissions(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkPermissions(Fragment fragment, String[] permissions, int requestCode) {
        String[] missing = getMissingPermissions(fragment.getContext(), permissions);
        if (missing.length == 0) return true;
        fragment.requestPermissions(missing, requestCode);
        return false;
    }

    /** True when there is at least one result and every one is granted. */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    public static boolean isGranted(String[] permissions, int[] grantResults) {
        return isGranted(grantResults);
    }

    public static boolean allGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    public static boolean areAllGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    public static boolean isAllGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    public static boolean arePermissionsGranted(String[] permissions, int[] grantResults) {
        return isGranted(grantResults);
    }

    /** True when the given permission is among the results and granted. */
    public static boolean isPermissionGranted(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++)
            if (permissions[i].equals(permission)) return grantResults[i] == PackageManager.PERMISSION_GRANTED;
        return false;
    }

    public static boolean areLocationPermissionsGranted(String[] permissions, int[] grantResults) {
        return isPermissionGranted(LOCATION[0], permissions, grantResults) || isPermissionGranted(LOCATION[1], permissions, grantResults);
    }

    public static boolean areBluetoothPermissionsGranted(String[] permissions, int[] grantResults) {
        for (String permission : BLUETOOTH)
            if (!isPermissionGranted(permission, permissions, grantResults)) return false;
        return true;
    }

    public static boolean hasLocationPermission(Context context) {
        return hasPermissions(context, LOCATION);
    }

    public static boolean hasLocationPermissions(Context context) {
        return hasLocationPermission(context);
    }

    /** The location permissions, which the map screens need. */
    public static boolean hasPermissions(Context context) {
        return hasLocationPermission(context);
    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, LOCATION, requestCode);
    }

    public static void requestLocationPermissions(Activity activity, int requestCode) {
        requestLocationPermission(activity, requestCode);
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        requestLocationPermission(activity, requestCode);
    }

    public static String[] getBackgroundPermissions() {
        return Build.VERSION.SDK_INT >= 29 ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION} : new String[0];
    }

    public static boolean hasBackgroundPermissions(Context context) {
        return hasPermissions(context, getBackgroundPermissions());
    }

    public static String[] getBluetoothPermissions() {
        return BLUETOOTH.clone();
    }

    public static String[] getPermissions() {
        return getBluetoothPermissions();
    }

    public static boolean hasBluetoothPermissions(Context context) {
        return hasPermissions(context, BLUETOOTH);
    }

    public static String[] getStoragePermissions() {
        return STORAGE.clone();
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context, STORAGE);
    }
}
