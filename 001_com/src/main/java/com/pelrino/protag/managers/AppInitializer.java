/*
 * Runs one-time app startup. initialize starts the lock service, registers the Bluetooth state
 * receiver and creates the push-registration singleton. It then posts main-thread work that
 * creates the Bluetooth controller, may start the foreground keeper, and begins reconnection on a
 * new thread. Next it checks the manifest's map API key against the debug or release resource
 * string, warms the card bitmap cache and marks the app initialized. Two static flags, read and
 * written only inside the synchronized initialize, turn every repeat call into a logged no-op.
 */
package com.pelrino.protag.managers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.pelrino.protag.backgroundService.ForegroundKeeper;
import com.pelrino.protag.backgroundService.LockService;
import com.pelrino.protag.bluetooth.BluetoothStateReceiver;
import com.pelrino.protag.bluetooth.ble.BLEScanService;
import com.pelrino.protag.ui.R;

/**
 * initializer the app.
 * initialized - app is initialized and ready to use
 * initializing - app is initializing
 */
public class AppInitializer {
    /**
     * Set true at the end of the first initialize, when the posted main-thread work may not have
     * run yet.
     */
    private static boolean initialized = false;
    /**
     * Set at the start of the first initialize and not cleared in this class, so any later call
     * takes the else branch even while the first is still running.
     */
    private static boolean initializing = false;

    /**
     * Package-level entry that forwards to the private launcher; the posted startup work calls it.
     */
    static void startForegroundKeeper() {
        AppInitializer.launchForegroundKeeper();
    }

    private AppInitializer() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    //initializer the app with the given activityContext
    public synchronized static void initialize(@NonNull final Context context) {
        if (!initializing && !initialized) {
            ProtagLog.logDebug(AppInitializer.class, "initializeApp ---> initializing");
            initializing = true;

            startLockService();

            // Bluetooth switching on and off reaches BluetoothController from here on.
            BluetoothStateReceiver.register(context);

            PushNotificationRegistrationManager.getInstance();
            // Posting to the main looper queues this block as a message, so when initialize is
            // called on the main thread the block runs only after initialize returns.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BluetoothController btController = BluetoothController.getInstance();
                    // The BLE scan crash resolver is started only below API level 21 (Lollipop).
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        BLEScanService.getCrashResolver().start();
                    }

                    // launch the foreground keeper
                    if (!AppPreferences.getInstance().isStatusBarNotificationDisabled() &&
                            ServerManager.getInstance().hasToken()) {
                        // Reached only when the status bar notification is not disabled in
                        // preferences and the server manager holds a token.
                        startForegroundKeeper();
                    }

                    // startReconnecting runs on its own thread so it cannot block the main
                    // thread's message loop.
                    Thread reconnectThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ReconnectManager.getInstance().startReconnecting();
                        }
                    });
                    reconnectThread.start();
                }
            });

            // Controls to check if the Gaode Map api keys are correct
            try {
                // Check to make sure the correct Gaode api token is used
                ApplicationInfo info = AppContext.appContext.getPackageManager()
                        .getApplicationInfo(
                                AppContext.appContext.getPackageName(),
                                PackageManager.GET_META_DATA);

                String gaodeApiKey = info.metaData.getString("com.amap.api.v2.apikey");

                assert gaodeApiKey != null;

                // Debuggable builds must carry the dev key and all other builds the release key; a
                // mismatch is only logged and startup goes on.
                if (AppState.isDebuggable(context)) {

                    if (!gaodeApiKey.equals(AppContext.appContext
                            .getResources().
                                    getString(R.string.gaode_map_dev_api_key))) {

                        ProtagLog.logError(AppInitializer.class, "Gaode map api key is wrong: " + gaodeApiKey);
                    }
                } else {

                    if (!gaodeApiKey.equals(AppContext.appContext
                            .getResources().
                                    getString(R.string.gaode_map_release_api_key))) {

                        ProtagLog.logError(AppInitializer.class, "Gaode map api key is wrong: " + gaodeApiKey);
                    }
                }
            } catch (Exception e) {
                // Failures such as a missing metadata bundle end up here and are logged, and
                // initialization continues to the cache step.
                ProtagLog.logError(AppInitializer.class, "Could not double check if Gaode map api key is correct: " + e);
            }


            CardBitmapManager.getInstance().startupCache();

            initialized = true;
            ProtagLog.logDebug(AppInitializer.class, "initializeApp ---> initialized");
        } else {
            ProtagLog.logDebug(AppInitializer.class, "initializeApp, initializing/initialized");
        }
    }

    /**
     * Started from the application context with FLAG_FROM_BACKGROUND added to the intent.
     */
    private static void launchForegroundKeeper() {
        Intent intent = new Intent(AppContext.appContext, ForegroundKeeper.class);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        AppContext.appContext.startService(intent);
    }

    private static void startLockService() {
        Intent intent = new Intent(AppContext.appContext, LockService.class);
        AppContext.appContext.startService(intent);
    }
}
