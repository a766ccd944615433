package com.lordaza.travelguardian;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * Shake detection while the Travel Guardian screen is not in front. TGMainActivity starts it in
 * onPause and stops it in onResume when shaking is enabled in the settings. The third shake opens
 * the screen with START_RECORDING, which starts a recording.
 */
public class ShakeService extends Service {

    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                if (count == 3 && TGSettings.isShakeEnabled(ShakeService.this)) {
                    startActivity(new Intent(ShakeService.this, TGMainActivity.class)
                            .putExtra("START_RECORDING", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        });
        if (accelerometer != null) {
            sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(shakeDetector);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
