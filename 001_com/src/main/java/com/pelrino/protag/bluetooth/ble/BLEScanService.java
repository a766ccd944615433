/*
 * Runs a Bluetooth LE scan as an unbound, sticky Android service and routes each scan hit to
 * pairing, reconnection and crowd logic, depending on BluetoothController's active scan states.
 * onCreate builds a LegacyLeScanCallback, then configureScanner and startScan start the scan. From
 * Lollipop on this is a BluetoothLeScanner scan whose ScanResultCallback forwards results to the
 * legacy callback; below Lollipop it is BluetoothAdapter.startLeScan posted to the main looper.
 * Each later onStartCommand restarts the scan, so the scan mode is chosen again from the current
 * scan and foreground state. The static supportedBLEScanModeMask only shrinks as modes prove
 * unsupported, and onScanFailed restarts the scan until a failure budget runs out, then stops it.
 */
package com.pelrino.protag.bluetooth.ble;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.pelrino.protag.alarm.AlarmDialogOutOfRange;
import com.pelrino.protag.bluetooth.pairing.PairingSession;
import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AlertManager;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ProtagLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class BLEScanService extends Service {

    /**
     * Starts with all three modes; a mode is removed when the reflection probe rejects it, when
     * building its settings throws, or on SCAN_FAILED_FEATURE_UNSUPPORTED. Nothing here adds one
     * back, and the field is static, so removals carry over to later service instances in the same
     * process.
     */
    private static final EnumSet supportedBLEScanModeMask = EnumSet.allOf(ScanMode.class);
    /**
     * Static and set before the probe runs, so the reflection probe in configureScanner runs at
     * most once per process, even if it threw.
     */
    private static boolean scanModesChecked = false;
    /**
     * The current scan settings if any.
     */
    @Nullable
    private ScanSettings scanSettings;
    /**
     * Set only when onCreate actually started a scan; a service that stopped itself early never
     * restarts scanning from onStartCommand.
     */
    private boolean initialized = false;
    private LegacyLeScanCallback leScanCallback;
    /**
     * The BLE scanner.
     */
    @Nullable
    private BluetoothLeScanner bleScanner;
    /**
     * The scan callback.
     */
    @Nullable
    private ScanResultCallback scanCallback;
    /**
     * The number of restarts.
     */
    private int restartCount;
    /**
     * Created lazily by getCrashResolver and used on the pre-Lollipop paths to start, stop and be
     * notified of scanned devices; static, so every service instance shares one.
     */
    @Nullable
    private static BluetoothCrashResolver crashResolver;
    /**
     * Mirrors the three ScanSettings scan modes so they can be tracked in the EnumSet mask.
     */
    private enum ScanMode {
        LOW_POWER,
        BALANCED,
        LOW_LATENCY
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProtagLog.logDebug(this, "onStartCommand");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getCrashResolver(); // creates the resolver if needed
        }

        // configureScanner runs first so that a scanner left null because Bluetooth was off at
        // creation gets filled in. restartScan then stops the scan and starts it again with a
        // freshly chosen mode.
        if (initialized) {
            if (BluetoothController.getInstance().getAdapter() != null && leScanCallback != null) {
                configureScanner();
                restartScan();
            }
        }

        // Each start command returns one unit of the failure budget used in onScanFailed. For
        // example, after two failures restartCount is 2; one command brings it to 1, so the next
        // failure makes it 2 and still restarts.
        if (restartCount > 0) {
            restartCount--;
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * synchronized so two concurrent first callers cannot create two resolvers; built on the
     * application context.
     */
    public static synchronized BluetoothCrashResolver getCrashResolver() {
        if (crashResolver == null) {
            crashResolver = new BluetoothCrashResolver(AppContext.appContext);
        }
        return crashResolver;
    }

    @Override
    @TargetApi(21)
    public void onCreate() {
        super.onCreate();

        ProtagLog.logVerbose(this, "onCreate");

        // The LE scan APIs need API 18, so older devices stop at once and initialized stays false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ProtagLog.logError(this, "tried to create service even though it is not JB43 and above");
            stopSelf();
        } else {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getCrashResolver(); // creates the resolver if needed
            }

            // With no scan state there is nothing to scan for; stopping here leaves initialized
            // false, so later start commands do nothing.
            if (BluetoothController.getInstance().hasNoScanStates()) {
                ProtagLog.logError(this, "tried to create service even though there is no BLEScanState to process");
                stopSelf();
            } else {
                leScanCallback = new LegacyLeScanCallback();
                configureScanner();
                startScan();
                // A newly created service starts with the full restart budget.
                restartCount = 0;
                initialized = true;
            }
        }
    }

    /**
     * Runs only on Lollipop and later, and only while bleScanner or scanCallback is still null. It
     * fills both only if the adapter is present and enabled; otherwise they stay null and
     * startScan just logs until a later start command retries. It then probes the hidden
     * BluetoothLeScanner method isSettingsConfigAllowedForScan once per mode and drops the modes
     * it rejects.
     */
    private void configureScanner() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (bleScanner == null || scanCallback == null) {
                if (BluetoothController.getInstance().getAdapter() != null && BluetoothController.getInstance().getAdapter().isEnabled()) {
                    bleScanner = BluetoothController.getInstance().getAdapter().getBluetoothLeScanner();
                    scanCallback = new ScanResultCallback(leScanCallback);
                    if (!scanModesChecked) {
                        scanModesChecked = true;
                        try {
                            Method method = BluetoothLeScanner.class.getDeclaredMethod("isSettingsConfigAllowedForScan", ScanSettings.class);
                            method.setAccessible(true);
                            ScanSettings.Builder builder = new ScanSettings.Builder();
                            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                            // The builder is reused; each setScanMode overwrites the previous
                            // mode, so each build checks exactly one mode.
                            if (!(boolean) method.invoke(bleScanner, builder.build())) {
                                supportedBLEScanModeMask.remove(ScanMode.LOW_LATENCY);
                                ProtagLog.logDebug(this, "reflection low latency not supported");
                            }
                            builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                            if (!(boolean) method.invoke(bleScanner, builder.build())) {
                                supportedBLEScanModeMask.remove(ScanMode.LOW_POWER);
                                ProtagLog.logDebug(this, "reflection low power not supported");
                            }
                            builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
                            if (!(boolean) method.invoke(bleScanner, builder.build())) {
                                supportedBLEScanModeMask.remove(ScanMode.BALANCED);
                                ProtagLog.logDebug(this, "reflection balanced not supported");
                            }
                            ProtagLog.logDebug(this, "reflected scan modes: " + supportedBLEScanModeMask);
                            method.setAccessible(false);
                        } catch (Exception e) {
                            // Any reflection failure leaves the mask unchanged, so the remaining
                            // modes stay assumed usable.
                            ProtagLog.logError(this, "could not use reflection to determine valid scan modes: " + e);
                        }
                    }
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onDestroy() {
        super.onDestroy();

        ProtagLog.logVerbose(this, "onDestroy");

        // Stops whichever API matches the SDK level. Exceptions are only logged, so the
        // diagnostics below still run.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bleScanner != null && scanCallback != null) {
                    bleScanner.stopScan(scanCallback);
                }
            } else {
                getCrashResolver().stop();
                if (leScanCallback != null) {
                    BluetoothController.getInstance().getAdapter().stopLeScan(leScanCallback);
                }
            }
        } catch (Exception e) {
            ProtagLog.logError(this, "onDestroy, cleanup error: " + e);
        }

        // Debug logging only: reads the scanner's private mLeScanClients map to log how many scan
        // callbacks remain registered after stopping.
        if (ProtagLog.enabled && bleScanner != null) {
            try {
                Field field = BluetoothLeScanner.class.getDeclaredField("mLeScanClients");
                field.setAccessible(true);
                ProtagLog.logDebug(this, "scan callback size: " + ((Map) field.get(bleScanner)).size());
                field.setAccessible(false);
            } catch (Exception e) {
                ProtagLog.logError(this, "could not reflect to check num of scan callbacks");
            }
        }

        // Distinguishes a destroy with scan work still pending while Bluetooth is on (error) from
        // one caused by the adapter being off or missing (verbose).
        if (!BluetoothController.getInstance().hasNoScanStates()) {
            if (BluetoothController.getInstance().getAdapter() != null && BluetoothController.getInstance().getAdapter().isEnabled()) {
                ProtagLog.logError(this, "BLEScanService destroyed but scan state is not empty");
            } else {
                ProtagLog.logVerbose(this, "BLEScanService destroyed due to bluetoothAdapter disabled");
            }
        }
    }

    /**
     * The mode is chosen in this order: LOW_POWER when neither Scan_Connect nor Adding is active;
     * otherwise LOW_LATENCY if the app is in the foreground and the mode is supported; otherwise
     * BALANCED, which is tried without checking the mask. For example, with Adding active and the
     * app in the background, both earlier branches are skipped and BALANCED is used. A builder
     * exception removes that mode so later starts skip it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void startScan() {
        if (BluetoothController.getInstance().getAdapter() != null) {
            if (BluetoothController.getInstance().getAdapter().isEnabled()) {
                ProtagLog.logDebug(this, "startBLEScan");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    boolean hasSettings = false;
                    ScanSettings.Builder builder = new ScanSettings.Builder();

                    // low power unless connecting or adding a device
                    if (!BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Scan_Connect) &&
                            !BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Adding)) {
                        if (supportedBLEScanModeMask.contains(ScanMode.LOW_POWER)) {
                            try {
                                scanSettings = builder
                                        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                                        .build();
                                hasSettings = true;
                            } catch (Exception e) {
                                supportedBLEScanModeMask.remove(ScanMode.LOW_POWER);
                                ProtagLog.logError(this, "could not set scan mode to low power scan");
                            }
                        }
                    }

                    // otherwise low latency in the foreground if supported, else balanced
                    if (!hasSettings) {
                        if (AppState.getInstance().isInForeground() && supportedBLEScanModeMask.contains(ScanMode.LOW_LATENCY)) {
                            try {
                                scanSettings = builder
                                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                        .build();
                                hasSettings = true;
                            } catch (Exception e) {
                                ProtagLog.logError(this, "could not set scan mode to low latency scan");
                                supportedBLEScanModeMask.remove(ScanMode.LOW_LATENCY);
                            }
                        }
                        if (!hasSettings) {
                            try {
                                scanSettings = builder
                                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                                        .build();
                                hasSettings = true;
                            } catch (Exception e) {
                                ProtagLog.logError(this, "could not set scan mode to balanced scan");
                                supportedBLEScanModeMask.remove(ScanMode.BALANCED);
                            }
                        }
                    }

                    if (bleScanner != null && scanCallback != null) {
                        // The null filter list reports all advertisers. If no mode could be built
                        // or the mask is empty, it falls back to startScan with only the callback,
                        // which uses the platform's default settings.
                        if (hasSettings && !supportedBLEScanModeMask.isEmpty() && scanSettings != null) {
                            bleScanner.startScan(null, scanSettings, scanCallback);
                        } else {
                            bleScanner.startScan(scanCallback);
                            ProtagLog.logError(this, "Major problem, could not perform any of the scan setting");
                        }
                    } else {
                        ProtagLog.logError(this, "startBLEScan Lollipop but scanner and callback is null");
                    }
                } else {
                    // The legacy scan is posted to the main looper. The crash resolver is started
                    // before startLeScan so it is tracking when the scan begins; the boolean
                    // result is only logged.
                    Handler handler = new Handler(AppContext.appContext.getMainLooper());
                    handler.post(new Runnable() {
                        @TargetApi(21)
                        @Override
                        public void run() {
                            getCrashResolver().start();
                            boolean result = BluetoothController.getInstance().getAdapter().startLeScan(leScanCallback);
                            ProtagLog.logDebug(BLEScanService.this, "startBLEScan bluetoothAdapter result: " + result);
                        }
                    });
                }
            } else {
                // Reached when the adapter exists but is disabled: any scan still registered
                // through the stored scanner or callback is stopped instead of a new one being
                // started.
                ProtagLog.logError(this, "startBLEScan, bluetoothAdapter is null --> stopping service");
                stopScan();
            }
        }
    }

    /**
     * On an exception whose text mentions android.os.Looper, and only when AppState.isSamsung()
     * holds, the same stop is retried on the main looper. If that retry also fails, bleScanner is
     * replaced by a fresh scanner from the adapter for later stop and start calls. Any other
     * exception is only logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private synchronized void stopScan() {
        ProtagLog.logDebug(this, "stopBLEScan");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (bleScanner != null && scanCallback != null) {
                    bleScanner.stopScan(scanCallback);
                }
            } else {
                getCrashResolver().stop();
                if (leScanCallback != null && BluetoothController.getInstance().getAdapter() != null) {
                    BluetoothController.getInstance().getAdapter().stopLeScan(leScanCallback);
                }
            }
        } catch (Exception e) {
            if (e.toString().contains("android.os.Looper") && AppState.isSamsung()) {
                Handler handler = new Handler(AppContext.appContext.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (bleScanner != null && scanCallback != null) {
                                    bleScanner.stopScan(scanCallback);
                                }
                            } else {
                                getCrashResolver().stop();
                                if (leScanCallback != null && BluetoothController.getInstance().getAdapter() != null) {
                                    BluetoothController.getInstance().getAdapter().stopLeScan(leScanCallback);
                                }
                            }
                        } catch (Exception e) {
                            ProtagLog.logError(this, "stopBLEScan handler error: " + e);
                            if (BluetoothController.getInstance().getAdapter() != null) {
                                bleScanner = BluetoothController.getInstance().getAdapter().getBluetoothLeScanner();
                            }
                        }
                    }
                });
            } else {
                ProtagLog.logError(this, "stopBLEScan error: " + e);
            }
        }
    }

    /**
     * Being synchronized, like stopScan and startScan, keeps other synchronized calls from running
     * between the stop and the start; startScan chooses the mode again.
     */
    private synchronized void restartScan() {
        ProtagLog.logDebug(this, "restartBLEScan");
        stopScan();
        startScan();
    }

    @TargetApi(21)
    private class LegacyLeScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop every scanned device is reported to the crash resolver together
                // with this callback.
                getCrashResolver().notifyScannedDevice(device, this);
            }

            if (BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Adding)) {
                PairingSession.getInstance().onDeviceFound(device, rssi);
            }

            // The device is looked up first among the user's cards, then among crowd devices. A
            // crowd device is connected only if it is a radar. In either case autoReconnect must
            // be set, and the card must be offline and not already CONNECTING, before connect is
            // called.
            if (BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Scan_Connect)) {
                ProtagCard protagCard = CardManager.getInstance().getCardByAddress(device.getAddress());
                boolean isCrowd = false;
                if (protagCard == null) {
                    protagCard = CrowdManager.getInstance().findDevice(device.getAddress());
                    isCrowd = true;
                }
                if (protagCard != null) {
                    if (protagCard.autoReconnect) {
                        BluetoothProtag bluetoothProtag = (BluetoothProtag) protagCard;
                        if (!isCrowd || bluetoothProtag.isRadar()) {
                            if (!bluetoothProtag.isOnline() && (protagCard.getConnectionState() != ProtagCard.ConnectionState.CONNECTING)) {
                                bluetoothProtag.connect();
                            }
                        }
                    }
                }
            }

            // Crowd location refresh is skipped while an out-of-range alarm dialog is active.
            if (!AlertManager.getInstance().isAlarmActive(AlarmDialogOutOfRange.class) &&
                    BluetoothController.getInstance().hasScanState(BluetoothController.ScanState.Crowd)) {
                CrowdManager.getInstance().refreshLocation(device.getAddress());
            }

            // Whatever the scan state, any scanned own card that is offline gets
            // requestConnection; RfcommConnection, for one, ignores that call while it is already
            // connecting.
            ProtagCard protagCard = CardManager.getInstance().getCardByAddress(device.getAddress());
            if (protagCard != null) {
                if (!protagCard.isOnline()) {
                    protagCard.requestConnection();
                }
            }
        }
    }

    @TargetApi(21)
    private class ScanResultCallback extends ScanCallback {

        private final LegacyLeScanCallback callback;

        public ScanResultCallback(LegacyLeScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBatchScanResults(List results) {
            // startScan never sets a report delay, so batch delivery is not expected; if it
            // happens, the error is logged and each result is still forwarded.
            ProtagLog.logError(this, "onBatchScanResults should not be used for now");
            if (callback != null && results != null) {
                for (Object resultObject : results) {
                    ScanResult result = (ScanResult) resultObject;
                    if (result.getScanRecord() != null) {
                        callback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                    }
                }
            } else {
                ProtagLog.logError(this, "onBatchScanResults cannot delegate with a null compatibleCallback");
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (callback != null && result != null && result.getScanRecord() != null) {
                callback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            } else {
                ProtagLog.logError(this, "onScanResult cannot delegate with a null compatibleCallback");
            }
        }

        /**
         * Registration failure, unsupported feature and internal error each request a restart;
         * other codes are ignored. On unsupported feature, the mode of the current scanSettings is
         * also removed, so the restart picks the next mode in startScan's order.
         */
        @Override
        public void onScanFailed(int errorCode) {
            boolean restart = false;
            switch (errorCode) {
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    ProtagLog.logError(this, "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
                    restart = true;
                    break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    ProtagLog.logError(this, "SCAN_FAILED_FEATURE_UNSUPPORTED");
                    if (scanSettings != null) {
                        if (scanSettings.getScanMode() == ScanSettings.SCAN_MODE_LOW_LATENCY) {
                            supportedBLEScanModeMask.remove(ScanMode.LOW_LATENCY);
                        } else if (scanSettings.getScanMode() == ScanSettings.SCAN_MODE_BALANCED) {
                            supportedBLEScanModeMask.remove(ScanMode.BALANCED);
                        } else if (scanSettings.getScanMode() == ScanSettings.SCAN_MODE_LOW_POWER) {
                            supportedBLEScanModeMask.remove(ScanMode.LOW_POWER);
                        }
                    }
                    restart = true;
                    break;
                case SCAN_FAILED_INTERNAL_ERROR:
                    ProtagLog.logError(this, "SCAN_FAILED_INTERNAL_ERROR");
                    restart = true;
                    break;
            }
            if (restart) {
                // restart only n number of times
                restartCount += 1;
                if (restartCount < 3) {
                    restartScan();
                } else {
                    ProtagLog.logError(this, "restartBLEScan has exceed max restart count");
                    stopScan();
                }
            }
        }
    }
}
