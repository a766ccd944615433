package com.lordaza.utils;

import android.hardware.Camera;

/**
 * Camera lookup.
 */
public class CameraUtils {

    /** The back camera's id, else the first camera's, or -1 when the device has no camera. */
    public static int findCameraId() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) return -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return 0;
    }
}
