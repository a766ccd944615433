package com.meltelio.sdk.ble.czjk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The wristband service's binder interface, as its AIDL declares it. The service and its clients
 * run in the app's process, so a client gets the service's own Stub back from asInterface.
 */
public interface IRemoteService extends IInterface {

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.meltelio.sdk.ble.czjk.aidl.IRemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The Stub behind the binder, or null when the binder is not a local IRemoteService. */
        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteService ? (IRemoteService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void registerCallback(IServiceCallback callback) throws RemoteException;

    void unregisterCallback(IServiceCallback callback) throws RemoteException;

    void authorize(String account, String appId, String appSecret) throws RemoteException;

    int setOptions(BleClientOption options) throws RemoteException;

    int scanDevice(boolean status) throws RemoteException;

    boolean isConnected() throws RemoteException;

    int connect(String deviceName, String macAddress) throws RemoteException;

    void disconnect() throws RemoteException;

    int getCurSteps() throws RemoteException;

    int getFirmwareVersion() throws RemoteException;

    int syncHistory(long lastSyncTimeMillis) throws RemoteException;

    String getMacAddress() throws RemoteException;

    int syncPersonalInfo() throws RemoteException;

    int sendNotification(int mode, int total, int read, int msgCount, String data1, String data2, String data3) throws RemoteException;

    int getStatus() throws RemoteException;

    int clearAllData() throws RemoteException;

    int readDeviceTime() throws RemoteException;

    int setDeviceTime() throws RemoteException;

    int startHeartTest(int mode) throws RemoteException;

    int startSportMode(int mode, int value) throws RemoteException;

    int syncDeviceSport() throws RemoteException;

    int setParametersToDevice(int idle, int sidle, int os, int is, int outSit, int inSit, int sos) throws RemoteException;

    int setAutoSleep(int b0, int b1, int b2, int b3, int b4, int b5, int b6, int b7, int b8, int b9, int b10, int b11,
                     int b12, int b13, int b14) throws RemoteException;

    int clearSportData() throws RemoteException;
}
