package com.pelrino.protag.managers;

import android.content.pm.PackageManager;

/**
 * The phone's camera as the library may use it.
 */
public class TakeHiddenPhotoManager {
    private static TakeHiddenPhotoManager instance;

    private TakeHiddenPhotoManager() {
    }

    public static synchronized TakeHiddenPhotoManager getInstance() {
        if (instance == null) {
            instance = new TakeHiddenPhotoManager();
        }
        return instance;
    }

    /**
     * True when the phone has a camera.
     */
    public boolean isCameraReady() {
        PackageManager packageManager = AppContext.appContext.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
