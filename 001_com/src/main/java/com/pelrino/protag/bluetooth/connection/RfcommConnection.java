/*
 * Manages a classic Bluetooth RFCOMM link to a G1 card as a ProtagCard. requestConnection rejects
 * duplicate attempts and can skip while A2DP music plays; otherwise it runs the blocking socket
 * connect on a new thread, moving the state through CONNECTING to CONNECTED or DISCONNECTED. Just
 * before the connect, onStateReset arms a timeout that closes a socket still connecting, and the
 * worker cancels that timeout once connect returns or fails. closeConnection tears the link down
 * on its own thread. isOnline needs both a socket and the CONNECTED state, while pair, unpair and
 * isBonded wrap the device's bonding calls.
 */
package com.pelrino.protag.bluetooth.connection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.TaskScheduler;
import com.pelrino.protag.managers.WakeLockManager;
import com.pelrino.protag.util.DelayedTask;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Rfcomm connection to cards.
 */
public class RfcommConnection extends ProtagCard {

    /**
     * Service record UUID of the G1.
     */
    private static final UUID G1_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The current socket of the G1, null if not connected or connecting.
     */
    private BluetoothSocket socket;
    /** True from requestConnection until its worker has entered CONNECTING. */
    private volatile boolean starting = false;

    /**
     * Instantiates a new rfcomm connection.
     *
     * @param macAddress the mac address
     */
    public RfcommConnection(String macAddress) {
        super(macAddress, ProtagType.G1, false);
        // sIdCounter is reused as the delay onStateReset passes to
        // TaskScheduler.runTaskAfterDelay; debuggable builds cap it at 29900 once it reaches
        // 30000.
        sIdCounter = 10000;
        if (AppState.isDebuggable(AppContext.appContext)) {
            if (sIdCounter >= 30000) {
                ProtagLog.logError(this, "timeout is more than the max semaphore limit, resetting it back");
                sIdCounter = 29900;
            }
        }
    }

    /**
     * The pendingTask null check keeps at most one timeout scheduled. When it fires, it closes a
     * socket that is still connecting, then sets DISCONNECTED and clears pendingTask. The connect
     * thread cancels it through cancelPendingTask once socket.connect returns or fails.
     */
    @Override
    protected synchronized void onStateReset() {
        ProtagLog.logVerbose(this, "setupConnectionFailedTask");
        if (pendingTask == null) {
            pendingTask = new DelayedTask() {
                @Override
                public void run() {
                    // Only a connect still in progress has its socket closed; closing it makes the
                    // blocking socket.connect() in requestConnection throw, so that thread reports
                    // DISCONNECTED.
                    if (getConnectionState() == ConnectionState.CONNECTING) {
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                ProtagLog.logWarning(this, "connectionFailedTask socket close error: " + e);
                            }
                            // Clearing the field makes isOnline false even if a later state change
                            // reports CONNECTED.
                            socket = null;
                        }
                    }
                    setConnection(ConnectionState.DISCONNECTED);
                    pendingTask = null;
                }
            };
            TaskScheduler.getInstance().runTaskAfterDelay(pendingTask, sIdCounter);
        }
    }

    @TargetApi(10)
    @Override
    public synchronized void requestConnection() {
        final BluetoothDevice device = BluetoothController.getInstance().getBluetoothDevice(macAddress);
        if (device == null) {
            ProtagLog.logError(this, "connect, device is null");
        } else if (isOnline()) {
            ProtagLog.logWarning(this, "connect, g1 already connected");
        } else if (getConnectionState() == ConnectionState.CONNECTING || starting) {
            ProtagLog.logWarning(this, "connect, g1 is already connecting");
        } else {
            boolean skip = false;
            // With the preference on, an active A2DP route with music playing skips the attempt
            // entirely: no wake lock, no thread.
            if (AppPreferences.getInstance().isStopG1ReconnectionIfOnA2dp()) {
                AudioManager audioManager = ((AudioManager) AppContext.appContext.getSystemService(Context.AUDIO_SERVICE));
                if (audioManager != null) {
                    if (audioManager.isBluetoothA2dpOn() && audioManager.isMusicActive()) {
                        skip = true;
                        ProtagLog.logVerbose(this, "connect, skipping connection due to A2DP");
                    }
                }
            }
            if (!skip) {
                // The wake lock client is held for the worker's lifetime and removed when its run
                // finishes.
                WakeLockManager.getInstance().addBluetoothClient(this);

                ProtagLog.logVerbose(this, "connect");

                starting = true;

                // socket.connect() blocks, and CONNECTING may wait for the G1 slot, so the attempt
                // runs off the caller's thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The finally clears starting even if setConnection throws, so later
                            // requests are not blocked forever.
                            setConnection(ConnectionState.CONNECTING);
                        } finally {
                            starting = false;
                        }

                        // setConnection may leave a state other than CONNECTING, so it is checked
                        // again; if so, no socket is created.
                        if (getConnectionState() == ConnectionState.CONNECTING) {
                            try {
                                // API 10 and later use an insecure socket to the standard Serial
                                // Port Profile UUID; older levels call the hidden
                                // createRfcommSocket on channel 1.
                                if (Build.VERSION.SDK_INT >= 10) {
                                    socket = device.createInsecureRfcommSocketToServiceRecord(G1_UUID);
                                } else {
                                    Method m = device.getClass().getMethod("createRfcommSocket", int.class);
                                    socket = (BluetoothSocket) m.invoke(device, 1);
                                }
                                // The timeout is armed before socket.connect blocks, so a hung
                                // connect is closed by the timeout task.
                                onStateReset();
                                socket.connect();
                                setConnection(ConnectionState.CONNECTED);
                            } catch (Exception e) {
                                // The socket is read into a local first because the timeout task
                                // can null the field at the same moment.
                                BluetoothSocket failedSocket = socket;
                                if (failedSocket != null) {
                                    try {
                                        failedSocket.close();
                                    } catch (IOException closeError) {
                                        ProtagLog.logWarning(RfcommConnection.this, "connect socket close error: " + closeError);
                                    }
                                    socket = null;
                                }
                                setConnection(ConnectionState.DISCONNECTED);
                            }
                            cancelPendingTask();
                        }
                        WakeLockManager.getInstance().removeBluetoothClient(RfcommConnection.this);
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onConnected() {

    }

    /**
     * From KITKAT on, the public createBond is called on the caller's thread and a false result is
     * logged. Below KITKAT, createBond is invoked by reflection on a new thread while a wake lock
     * client is held, released in finally.
     */
    public synchronized void pair() {
        final BluetoothDevice device = BluetoothController.getInstance().getBluetoothDevice(macAddress);
        if (device != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ProtagLog.logVerbose(this, "pair, API bond");
                boolean result = device.createBond();
                if (!result) {
                    ProtagLog.logError(this, "pair, createBond returned false");
                }
            } else {
                ProtagLog.logVerbose(this, "pair, reflection bond");
                WakeLockManager.getInstance().addBluetoothClient(this);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Method method = device.getClass().getMethod("createBond", (Class[]) null);
                            method.invoke(device, (Object[]) null);
                        } catch (Exception e) {
                            ProtagLog.logError(RfcommConnection.this, "pair, error: " + e);
                        } finally {
                            WakeLockManager.getInstance().removeBluetoothClient(RfcommConnection.this);
                        }
                    }
                }).start();
            }
        } else {
            ProtagLog.logError(this, "pair, device was null");
        }
    }

    /**
     * Checks if is bonded.
     *
     * @return true, if is bonded
     */
    public synchronized boolean isBonded() {
        final BluetoothDevice device = BluetoothController.getInstance().getBluetoothDevice(macAddress);
        // True only when the device is known and its bond state is BOND_BONDED.
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * Call this method to unpair.
     */
    public synchronized void unpair() {
        // Always calls the hidden removeBond by reflection on a new thread, without a wake lock;
        // failures are only logged.
        final BluetoothDevice device = BluetoothController.getInstance().getBluetoothDevice(macAddress);
        if (device != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Method method = device.getClass().getMethod("removeBond", (Class[]) null);
                        method.invoke(device, (Object[]) null);
                    } catch (Exception e) {
                        ProtagLog.logError(RfcommConnection.this, "unpair, error: " + e);
                    }
                }
            }).start();
        } else {
            ProtagLog.logError(this, "unpair, device was null");
        }
    }

    @Override
    public synchronized void closeConnection() {
        // The pending timeout is cancelled first so it cannot set DISCONNECTED in the middle of
        // the teardown. The state then moves from DISCONNECTING to DISCONNECTED around the socket
        // close.
        new Thread(new Runnable() {
            public void run() {
                try {
                    cancelPendingTask();
                    setConnection(ConnectionState.DISCONNECTING);
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                    setConnection(ConnectionState.DISCONNECTED);
                } catch (Exception e) {
                    // On an exception the state becomes DISCONNECTED unless isOnline still holds,
                    // in which case it reverts to CONNECTED.
                    if (!isOnline()) {
                        setConnection(ConnectionState.DISCONNECTED);
                    } else {
                        setConnection(ConnectionState.CONNECTED);
                        ProtagLog.logError(this, "disconnect, error: " + e);
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean isOnline() {
        // Both a live socket field and the CONNECTED state are required, so a socket nulled by the
        // timeout or closeConnection reads as offline.
        return socket != null && getConnectionState() == ConnectionState.CONNECTED;
    }

}
