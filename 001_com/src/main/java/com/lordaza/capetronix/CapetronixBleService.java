/*
 * Keeps a wristband connected by binding to a remote BLE service and reacting to its callbacks.
 * Starting the service binds to the component named in the start intent, unless the intent carries
 * a DISCONNECT extra, which drops the link and broadcasts instead. Once bound, it registers
 * serviceCallback, requests authorization, may read current steps, and starts a rescan loop that
 * repeats every 5 seconds while connected is true. A scan result named "SMART" clears connected,
 * which ends the loop, then connects to that address and broadcasts. A connection state of 2
 * pushes fixed user and device options. Step counts go to the static callback, and the bound
 * interface is static, so all instances and outside callers share it.
 */
package com.lordaza.capetronix;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.lordaza.fitnesstracker.bluetooth.CapetronixCallback;
import com.lordaza.keepmesafe.KeepMeSafeActivity;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.meltelio.sdk.ble.czjk.aidl.BleClientOption;
import com.meltelio.sdk.ble.czjk.aidl.DeviceProfile;
import com.meltelio.sdk.ble.czjk.aidl.IRemoteService;
import com.meltelio.sdk.ble.czjk.aidl.IServiceCallback;
import com.meltelio.sdk.ble.czjk.aidl.UserProfile;
import com.meltelio.sdk.ble.czjk.service.AppResources;
import com.meltelio.sdk.ble.czjk.service.BleService;

import java.util.ArrayList;

public class CapetronixBleService extends BleService {
    private static final String TAG = CapetronixBleService.class.getSimpleName();

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Each helper below checks it
     * for null and returns its default (0, false or an empty string) instead of calling across.
     */
    protected static IRemoteService remoteService;
    /** The screen that takes the step counts the wristband reports; set by setCallback. */
    private static CapetronixCallback callback;
    /**
     * Once true, later RSSI readings skip the preference write in onReadRssi. Being static, it
     * lasts for the life of the process, not of one service instance.
     */
    protected static boolean rssiSent = false;
    /**
     * While false, onReadRssi only logs the reading.
     */
    protected static boolean rssiEnabled = false;
    /**
     * Wall-clock milliseconds, written on each onServiceConnected.
     */
    protected long lastConnectTime;
    /**
     * These three values go to authorize in onServiceConnected. authorizeGear takes the serial
     * number first, then the app id, then the secret.
     */
    private String appId2 = "YOUR_APP_ID";
    private String appSecret2 = "YOUR_APP_SECRET";
    private String serialNumber = "YOUR_SDK_ID";
    /**
     * Replaced by whatever onReadFw reports.
     */
    private String firmwareVersion2 = "CZJKHS_NV101";
    /**
     * Holds each distinct binder code that onTransact has logged, so it grows by one entry per new
     * code and is never cleared.
     */
    private ArrayList<Integer> transactionCodes = new ArrayList<>();
    /**
     * Set just before bindService so that onDestroy knows an unbind is due.
     */
    private boolean serviceBound = false;
    /**
     * Passed as-is to the remote scanDevice. It is set true on bind and flipped on each "SMART"
     * result.
     */
    private boolean scanning2 = false;
    /**
     * Keeps the rescan loop alive. A "SMART" scan result sets it false, and the loop's next run
     * then stops reposting.
     */
    protected boolean connected = false;
    /**
     * Built with no looper argument, so it uses the looper of the constructing thread, which for a
     * service is the main thread; the rescan runnable runs there.
     */
    private final Handler handler = new Handler();

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Logger2.debug(TAG, "Service connected");
            // Wraps the raw binder so that later calls go through the remote interface.
            remoteService = IRemoteService.Stub.asInterface(service);
            try {
                remoteService.registerCallback(serviceCallback);
                // Authorization is requested before the connection and status checks that follow.
                authorizeGear(serialNumber, appId2, appSecret2);

                // The && short-circuits, so getStatusCode is only asked once isReady returns true.
                // The current steps are only read when the status is 200, and the returned value
                // is dropped.
                if (buildGattFilter() && resetSession() == 200) {
                    readCurrentSteps();
                }
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }

            // Set after the try block, so the rescan loop starts even if a remote call above
            // threw.
            connected = true;
            lastConnectTime = System.currentTimeMillis();
            // Setting scanning2 makes the rescan loop call scanDevice(true). A "SMART" scan
            // result toggles it back.
            scanning2 = true;

            // Keeps scanning every 5 seconds until a matching device has been found
            handler.removeCallbacksAndMessages(null);
            // Pending callbacks were cleared just before this, so a repeated onServiceConnected
            // does not leave two loops posting.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        Logger2.debug(TAG, "rescanning");
                        scanDevice();
                        // The runnable reposts itself. For example, if binding happens at t=0,
                        // scans run at 0, 5 and 10 s until a "SMART" result clears connected, and
                        // the run after that posts nothing.
                        handler.postDelayed(this, 5 * 1000);
                    }
                }
            });


        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // connected is not reset here, so the loop keeps firing, but scanDevice skips the call
            // while remoteService is null.
            remoteService = null;
        }
    };

    /** The bound wristband service, or null before it is bound. */
    public static IRemoteService getRemoteService() {
        return remoteService;
    }

    public static void setCallback(CapetronixCallback capetronixCallback) {
        callback = capetronixCallback;
    }

    /**
     * The first call after binding passes true, because onServiceConnected sets scanning2 just
     * before posting the loop.
     */
    private void scanDevice() {
        if (remoteService != null) {
            try {
                remoteService.scanDevice(scanning2);
                Logger2.debug(TAG, "Scanning Started");
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    }

    /**
     * The remote service calls these methods through the binder, so they run on binder threads,
     * not on the handler's thread.
     */
    private IServiceCallback serviceCallback = new IServiceCallback.Stub() {
        @Override
        public void onSync(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onSync [%1$d]", i));
        }

        @Override
        public void onScanCallback(String s, String address, int rssi) throws RemoteException {
            Logger2.debug(TAG, "onScanCallback. Device: " + s + " with rssi " + rssi + " with deviceMacAddress " + address);
            // Results with any other name are only logged.
            if ("SMART".equals(s)) {
                connected = false;
                // This flips true to false on the first match. The loop stops anyway because
                // connected is now false.
                scanning2 = !scanning2;

                notifyScanDevice(s, address, rssi);
            }
        }

        @Override
        public void onDataReceived(int i, int i1) throws RemoteException {

        }

        @Override
        public void onSyncDetail(int i, int i1, int i2, String s) throws RemoteException {
            Logger2.info(TAG, String.format("onSync [%1$d][%2$d](%3$d) - [%4$s]", i, i1, i2, s));
        }

        @Override
        public void onReadCurSteps(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onReadCurSteps [%1$d]", i));
            // With no callback registered, the count is only logged.
            if (callback != null) {
                callback.onStepsRead(i);
            }
        }

        @Override
        public void onReadFw(String s) throws RemoteException {
            Logger2.info(TAG, String.format("onReadFw [%1$s]", s));
            firmwareVersion2 = s;
        }

        @Override
        public void onReadInfo(String s) throws RemoteException {

        }

        @Override
        public void onValueChanged(int i, int i1) throws RemoteException {

        }

        @Override
        public void onReadBattery(int i) throws RemoteException {
            Logger2.debug(TAG, "onReadBattery: " + String.valueOf(i));
        }

        @Override
        public void onSendNotification(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onSendNotification [%1$d]", i));
        }

        @Override
        public void onSyncPersonalInfo(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onSyncPersonalInfo [%1$d]", i));
        }

        @Override
        public void onAuthDeviceResult(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onAuthDeviceResult [%1$d]", i));
            // Runs for any result value, not only for a success code.
            remoteService.setDeviceTime();
        }

        @Override
        public void onAuthSdkResult(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onAuthSdkResult [%1$d]", i));
        }

        @Override
        public void onCommandResult(int i) throws RemoteException {

        }

        @Override
        public void onSetTime(int i) throws RemoteException {
            Logger2.debug(TAG, "Capetronix TIME SET");
        }

        @Override
        public void onSettingResult(int i) throws RemoteException {

        }

        @Override
        public void onConnectStateChanged(int i) throws RemoteException {
            Logger2.info(TAG, String.format("onConnectStateChanged [%1$d]", i));
            // Only this state starts a session; other states are only logged.
            if (i == 2) {
                // These profile values are fixed here, not read from settings.
                UserProfile deviceParameters = new UserProfile(
                        10 * 1000,
                        175,
                        70,
                        60,
                        1,
                        0);
                DeviceProfile bleSessionSettings = new DeviceProfile(
                        false,
                        true,
                        true,
                        false,
                        true,
                        false,
                        false,
                        true,
                        false,
                        1);
                BleClientOption options = new BleClientOption(
                        deviceParameters,
                        bleSessionSettings, null);
                // The session value that setOptions returns is discarded.
                startSession(options);
            }
        }

        @Override
        public void onModeResult(int i) throws RemoteException {

        }

        @Override
        public void onReadDetails(String s, String s1, String s2, String s3) throws RemoteException {

        }

        @Override
        public void onPhoneFinder() throws RemoteException {
            Logger2.info(TAG, "onPhoneFinder");
            // The application context is used because the service has no activity of its own to
            // start from.
            KeepMeSafeActivity.start(getApplicationContext());
        }

        @Override
        public void onReadRssi(int i) throws RemoteException {
            // Only the first reading after rssiEnabled becomes true records the flag. Later
            // readings take the log-only path.
            if (rssiEnabled && !rssiSent) {
                rssiSent = true;

                PreferenceStore storage = new PreferenceStore(CapetronixBleService.this);
                // Persisting the flag under this key keeps it across restarts, while rssiSent
                // itself resets with the process.
                storage.putBoolean("com.lordaza.keepmesafe.rssi_sent", true);
            }
            Logger2.debug(TAG, "onReadRssi: " + String.valueOf(i));
        }

        @Override
        public void onOptionResult(int i) throws RemoteException {

        }

        @Override
        public void onRequestResult(int i) throws RemoteException {

        }

        @Override
        public void onActionResult(int i) throws RemoteException {

        }

        @Override
        public void onStateResult(int i) throws RemoteException {

        }

        @Override
        public void onEventResult(int i) throws RemoteException {

        }

        @Override
        public void onStatusResult(int i) throws RemoteException {

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Logs each transaction code the first time it is seen
            if (!transactionCodes.contains(Integer.valueOf(code))) {
                Logger2.info(TAG, "onTransact: ");
                transactionCodes.add(Integer.valueOf(code));
                Logger2.info(TAG, transactionCodes.toString());
            }
            // super.onTransact unmarshals the call and dispatches it to the methods above. The
            // logging does not alter that handling.
            return super.onTransact(code, data, reply, flags);
        }
    };

    // Replaces the library's messages for these string ids
    private class CapetronixResources extends Resources {
        /**
         * Takes the assets, metrics and configuration of the base context, so every other lookup
         * behaves as the base resources do.
         */
        CapetronixResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        @NonNull
        @Override
        public String getString(int id) throws NotFoundException {
            String string;

            // Only these two library ids are replaced. Every other id, including unknown ones,
            // goes to the base lookup and can throw NotFoundException.
            if (id == AppResources.StringResources.unknownService) {
                string = "Unknown service";
            } else if (id == AppResources.StringResources.unknownCharacteristic) {
                string = "Unknown characteristic";
            } else {
                string = super.getString(id);
            }

            return string;
        }
    }

    @Override
    public Resources getResources() {
        // Builds a new CapetronixResources on every call, so the library sees the replaced strings
        // wherever it asks the service for resources.
        return createResources();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding goes through the library service unchanged.
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // An unpair request drops the wristband's connection and tells the pairing screen.
        if (intent != null && intent.getBooleanExtra("DISCONNECT", false)) {
            try {
                if (remoteService != null) {
                    remoteService.disconnect();
                }
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
            sendBroadcast(new Intent("BLUETOOTH_CAPETRONIX_DISCONNECTED"));
            // The system will not restart the service to redeliver this intent.
            return Service.START_NOT_STICKY;
        }
        serviceBound = true;
        // The start intent itself is used for binding, so the bind targets whatever component that
        // intent names.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which binds again.
        return Service.START_REDELIVER_INTENT;
    }

    public CapetronixResources createResources() {
        // Calls super.getResources() because the overridden getResources would call
        // createResources again and recurse without end.
        return new CapetronixResources(super.getAssets()
                , super.getResources().getDisplayMetrics()
                , super.getResources().getConfiguration());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rescan runnable so it stops posting after the service is gone.
        handler.removeCallbacksAndMessages(null);

        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    private void authorizeGear(String sdk, String appId, String appSecret) {

        if (remoteService != null) {
            try {
                remoteService.authorize(sdk, appId, appSecret);
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    }

    /**
     * Returns the remote getStatus value, or 0 when unbound or when the call throws. A 0 therefore
     * fails the 200 check in onServiceConnected.
     */
    private int resetSession() {
        int sessionId = 0;

        if (remoteService != null) {
            try {
                sessionId = remoteService.getStatus();
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }

        return sessionId;
    }

    /**
     * Returns the remote isConnected answer, or false when unbound or when the call throws.
     */
    private boolean buildGattFilter() {
        boolean result = false;

        if (remoteService != null) {
            try {
                result = remoteService.isConnected();
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }

        return result;
    }

    /**
     * Returns the remote step count as text, or an empty string when unbound or when the call
     * throws.
     */
    private String readCurrentSteps() {
        String steps = "";

        if (remoteService != null) {
            try {
                steps = String.valueOf(remoteService.getCurSteps());
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }

        return steps;
    }

    /**
     * The broad catch keeps a runtime error from connect or the broadcast from reaching the binder
     * callback that called this method.
     */
    protected void notifyScanDevice(String name, String address, int rssi) {

        try {
            Logger2.debug(TAG, "address: " + address);
            Logger2.debug(TAG, "rssi: " + rssi);

            Logger2.debug(TAG, "name: " + name);

            connectDevice(name, address);
            // The broadcast is sent even when connectDevice skipped connecting because of an empty
            // address.
            sendBroadcast(new Intent("BLUETOOTH_CAPETRONIX_CONNECTED"));


        } catch (Exception ex) {
            Logger2.logException(TAG, ex, true);
        }
    }

    private void connectDevice(String name, String address) {
        // A null or empty address, or an unbound service, skips the connect without logging
        // anything.
        if (address != null && address.length() != 0 && remoteService != null) {
            try {
                remoteService.connect(name, address);
                Logger2.debug(TAG, "CONNECTING TO " + name + " WITH MAC: " + address);
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }
    }

    /**
     * Returns what setOptions returns, or 0 when unbound or when the call throws.
     */
    private int startSession(BleClientOption bleOptions) {
        int sessionId = 0;
        if (remoteService != null) {
            try {
                sessionId = remoteService.setOptions(bleOptions);
            } catch (RemoteException e) {
                Logger2.logException(TAG, e, true);
            }
        }
        return sessionId;
    }

}
