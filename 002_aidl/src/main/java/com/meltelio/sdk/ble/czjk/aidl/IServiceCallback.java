package com.meltelio.sdk.ble.czjk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the wristband service reports to its client, as the AIDL declares them. The client's
 * Stub is handed to the service in the same process and called directly.
 */
public interface IServiceCallback extends IInterface {

    abstract class Stub extends Binder implements IServiceCallback {
        private static final String DESCRIPTOR = "com.meltelio.sdk.ble.czjk.aidl.IServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceCallback ? (IServiceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Connection progress; 100 when a history sync has finished. */
    void onSync(int status) throws RemoteException;

    void onScanCallback(String deviceName, String macAddress, int rssi) throws RemoteException;

    void onDataReceived(int status, int count) throws RemoteException;

    void onSyncDetail(int steps, int type, int pressure, String isoTime) throws RemoteException;

    void onReadCurSteps(int steps) throws RemoteException;

    void onReadFw(String version) throws RemoteException;

    void onReadInfo(String deviceTime) throws RemoteException;

    void onValueChanged(int status, int heartRate) throws RemoteException;

    void onReadBattery(int battery) throws RemoteException;

    void onSendNotification(int status) throws RemoteException;

    void onSyncPersonalInfo(int status) throws RemoteException;

    void onAuthDeviceResult(int result) throws RemoteException;

    void onAuthSdkResult(int result) throws RemoteException;

    void onCommandResult(int result) throws RemoteException;

    void onSetTime(int status) throws RemoteException;

    void onSettingResult(int status) throws RemoteException;

    /** Bluetooth state of the wristband: 0 and 1 not connected, 2 connected. */
    void onConnectStateChanged(int state) throws RemoteException;

    void onModeResult(int status) throws RemoteException;

    void onReadDetails(String date, String timeLength, String steps, String detail) throws RemoteException;

    void onPhoneFinder() throws RemoteException;

    void onReadRssi(int rssi) throws RemoteException;

    void onOptionResult(int status) throws RemoteException;

    void onRequestResult(int status) throws RemoteException;

    void onActionResult(int status) throws RemoteException;

    void onStateResult(int status) throws RemoteException;

    void onEventResult(int status) throws RemoteException;

    void onStatusResult(int status) throws RemoteException;
}
