package com.lordaza.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Camera settings for the document scanner, and the app's mode (set by the flavour's defaults).
 */
public class AppSettings {
    public static int mode = 0;

    /** The back camera's id, or 0 when there is none. */
    public static int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return i;
        }
        return 0;
    }

    /** Rotation that shows the back camera's image upright on this activity's display. */
    public static int getDisplayOrientation(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraId(), info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private static float ratio(Camera.Size size) {
        return (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }

    /** The size whose long-to-short ratio is nearest the target; among those, the long side nearest targetLength. */
    @Nullable
    public static Camera.Size getOptimalPreviewSize(@Nullable List<Camera.Size> sizes, int targetLength, float targetRatio) {
        if (sizes == null) return null;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null) {
                best = size;
                continue;
            }
            float diff = Math.abs(ratio(size) - targetRatio), bestDiff = Math.abs(ratio(best) - targetRatio);
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f
                    && Math.abs(Math.max(size.width, size.height) - targetLength) < Math.abs(Math.max(best.width, best.height) - targetLength)))
                best = size;
        }
        return best;
    }

    /** The largest picture size; with sameRatio only those of the preview's ratio count, if any. */
    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, Camera.Size preview, boolean sameRatio) {
        Camera.Size best = null, bestSameRatio = null;
        for (Camera.Size size : sizes) {
            if (best == null || size.width * size.height > best.width * best.height) best = size;
            if (Math.abs(ratio(size) - ratio(preview)) <= 0.05f
                    && (bestSameRatio == null || size.width * size.height > bestSameRatio.width * bestSameRatio.height))
                bestSameRatio = size;
        }
        return sameRatio && bestSameRatio != null ? bestSameRatio : best;
    }

    /** Adds a flash on/off toggle at the top end of the camera screen. */
    public static ImageView addFlashButton(ViewGroup root, final Camera camera) {
        final ImageView button = new ImageView(root.getContext());
        int size = (int) (48 * root.getResources().getDisplayMetrics().density);
        button.setImageResource(R.drawable.com_lordaza_utils_flashlight_off);
        button.setContentDescription(root.getContext().getString(R.string.com_lordaza_utils_flash));
        button.setOnClickListener(new android.view.View.OnClickListener() {
            private boolean on;

            @Override
            public void onClick(android.view.View v) {
                on = !on;
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                button.setImageResource(on ? R.drawable.com_lordaza_utils_flashlight_on : R.drawable.com_lordaza_utils_flashlight_off);
            }
        });
        if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            root.addView(button, params);
        } else {
            root.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return button;
    }
}
