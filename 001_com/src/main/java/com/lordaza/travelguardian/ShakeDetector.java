package com.lordaza.travelguardian;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts shakes from the accelerometer. A shake is a reading whose total acceleration exceeds
 * SHAKE_THRESHOLD_GRAVITY times gravity, at least SHAKE_SLOP_TIME_MS after the previous shake.
 * Shakes more than SHAKE_COUNT_RESET_TIME_MS apart start the count again at 1; the listener gets
 * the running count on every shake.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake(int count);
    }

    static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    static final long SHAKE_SLOP_TIME_MS = 500;
    static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener listener;
    private long shakeTimestamp;
    private int shakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            onAcceleration(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000L);
        }
    }

    /**
     * x, y and z in m/s², now in milliseconds.
     */
    void onAcceleration(float x, float y, float z, long now) {
        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            if (shakeCount > 0 && shakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                return;
            }
            if (shakeCount == 0 || shakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now) {
                shakeCount = 0;
            }
            shakeTimestamp = now;
            shakeCount++;
            listener.onShake(shakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
