package com.pelrino.protag.bluetooth.connection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.TaskScheduler;
import com.pelrino.protag.managers.WakeLockManager;
import com.pelrino.protag.util.DelayedTask;

import java.util.UUID;

/**
 * A Bluetooth Low Energy tag, reached over GATT with the standard services of a key finder:
 * Immediate Alert (the tag beeps), Link Loss (the tag's own alert when the link drops) and Battery.
 * requestConnection connects, closeConnection disconnects. With auto reconnect on, the BLE scan keeps looking
 * for the tag while it is away and connects when it shows up (connect).
 */
@TargetApi(18)
public abstract class BluetoothProtag extends ProtagCard {

    static final UUID IMMEDIATE_ALERT_SERVICE = uuid16(0x1802);
    static final UUID LINK_LOSS_SERVICE = uuid16(0x1803);
    static final UUID ALERT_LEVEL = uuid16(0x2A06);
    static final UUID BATTERY_SERVICE = uuid16(0x180F);
    static final UUID BATTERY_LEVEL = uuid16(0x2A19);
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);

    public static final int ALERT_NONE = 0;
    public static final int ALERT_MILD = 1;
    public static final int ALERT_HIGH = 2;

    /**
     * A connection attempt that has not finished by then is given up.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * A connected tag that has answered nothing for this long counts as gone (isRingStatusOk).
     */
    private static final long RESPONSE_TIMEOUT = 5000;

    @Nullable
    protected BluetoothGatt gatt;
    private boolean autoReconnectEnabled = false;
    private long lastResponseTime = 0;

    protected BluetoothProtag(String macAddress, @NonNull ProtagType type) {
        super(macAddress, type, true);
    }

    static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    @Override
    public boolean isOnline() {
        return gatt != null && getConnectionState() == ConnectionState.CONNECTED;
    }

    /**
     * From now on the scan looks for this tag whenever it is not connected.
     */
    public void enableAutoReconnect() {
        autoReconnectEnabled = true;
        if (!isOnline()) {
            BluetoothController.getInstance().addPendingConnection(this);
        }
    }

    protected void disableAutoReconnect() {
        autoReconnectEnabled = false;
        BluetoothController.getInstance().removePendingConnection(this);
    }

    /**
     * Connect attempt made when the scan has seen the tag.
     */
    public synchronized void connect() {
        openConnection(ConnectionState.SCAN_CONNECTING);
    }

    /**
     * Connect attempt made on request (reconnect, radar, pairing).
     */
    @Override
    public synchronized void requestConnection() {
        openConnection(ConnectionState.CONNECTING);
    }

    private void openConnection(@NonNull ConnectionState attempt) {
        BluetoothDevice device = BluetoothController.getInstance().getBluetoothDevice(macAddress);
        if (device == null) {
            ProtagLog.logError(this, "connect, device is null");
        } else if (isOnline()) {
            ProtagLog.logWarning(this, "connect, already connected");
        } else if (getConnectionState() == ConnectionState.CONNECTING || getConnectionState() == ConnectionState.SCAN_CONNECTING) {
            ProtagLog.logWarning(this, "connect, already connecting");
        } else {
            ProtagLog.logVerbose(this, "connect " + attempt.name());
            WakeLockManager.getInstance().addBluetoothClient(this);
            setConnection(attempt);
            closeGatt();
            gatt = device.connectGatt(AppContext.appContext, false, gattCallback);
            if (gatt == null) {
                setConnection(ConnectionState.DISCONNECTED);
            } else {
                onStateReset();
            }
        }
    }

    /**
     * Arms the connect timeout: an attempt still running then is closed and reported as failed.
     */
    @Override
    protected synchronized void onStateReset() {
        if (pendingTask == null) {
            pendingTask = new DelayedTask() {
                @Override
                public void run() {
                    pendingTask = null;
                    if (getConnectionState() == ConnectionState.CONNECTING || getConnectionState() == ConnectionState.SCAN_CONNECTING) {
                        ProtagLog.logDebug(BluetoothProtag.this, "connect timed out");
                        closeGatt();
                        setConnection(ConnectionState.DISCONNECTED);
                        onLinkLost();
                    }
                }
            };
            TaskScheduler.getInstance().runTaskAfterDelay(pendingTask, CONNECT_TIMEOUT);
        }
    }

    @Override
    public synchronized void closeConnection() {
        ProtagLog.logVerbose(this, "disconnect");
        cancelPendingTask();
        BluetoothController.getInstance().removePendingConnection(this);
        if (gatt != null) {
            if (getConnectionState() != ConnectionState.DISCONNECTED) {
                setConnection(ConnectionState.DISCONNECTING);
            }
            gatt.disconnect();
            closeGatt();
        }
        if (getConnectionState() != ConnectionState.DISCONNECTED) {
            setConnection(ConnectionState.DISCONNECTED);
        }
        WakeLockManager.getInstance().removeBluetoothClient(this);
    }

    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * While auto reconnect is on and the tag is still one of the user's, the scan looks for it again.
     */
    private void onLinkLost() {
        WakeLockManager.getInstance().removeBluetoothClient(this);
        if (autoReconnectEnabled && CardManager.getInstance().getCards().contains(this)) {
            BluetoothController.getInstance().addPendingConnection(this);
        }
    }

    /**
     * Reads the tag's signal strength and battery again.
     */
    public synchronized void refreshConnection() {
        if (gatt != null) {
            gatt.readRemoteRssi();
            readCharacteristic(BATTERY_SERVICE, BATTERY_LEVEL);
        }
    }

    /**
     * Asks the tag for its signal strength; false once a connected tag has answered nothing for
     * RESPONSE_TIMEOUT.
     */
    public synchronized boolean isRingStatusOk() {
        if (!isOnline() || gatt == null) {
            return false;
        }
        gatt.readRemoteRssi();
        return SystemClock.elapsedRealtime() - lastResponseTime < RESPONSE_TIMEOUT;
    }

    /**
     * Battery level and the tag's own link-loss alert once connected.
     */
    @Override
    protected void onConnected() {
        WakeLockManager.getInstance().removeBluetoothClient(this);
        if (!writeAlertLevel(LINK_LOSS_SERVICE, getLinkLossAlertLevel())) {
            readCharacteristic(BATTERY_SERVICE, BATTERY_LEVEL);
        }
    }

    /**
     * How the tag alerts by itself when the link drops.
     */
    protected int getLinkLossAlertLevel() {
        return isOutOfRangeAlarmEnabled() ? ALERT_HIGH : ALERT_NONE;
    }

    /**
     * Makes the tag beep (ALERT_MILD, ALERT_HIGH) or stop (ALERT_NONE).
     */
    public boolean alert(int level) {
        return writeAlertLevel(IMMEDIATE_ALERT_SERVICE, level);
    }

    protected synchronized boolean writeAlertLevel(@NonNull UUID service, int level) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(service, ALERT_LEVEL);
        if (characteristic == null || gatt == null) {
            return false;
        }
        characteristic.setValue(new byte[]{(byte) level});
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return gatt.writeCharacteristic(characteristic);
    }

    protected synchronized boolean readCharacteristic(@NonNull UUID service, @NonNull UUID uuid) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(service, uuid);
        return characteristic != null && gatt != null && gatt.readCharacteristic(characteristic);
    }

    @Nullable
    protected synchronized BluetoothGattCharacteristic getCharacteristic(@NonNull UUID service, @NonNull UUID uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService gattService = gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(uuid);
    }

    /**
     * A value the tag sent by itself (notification).
     */
    protected void onCharacteristicNotified(@NonNull BluetoothGattCharacteristic characteristic) {
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt changed, int status, int newState) {
            if (changed != gatt) {
                changed.close();
                return;
            }
            lastResponseTime = SystemClock.elapsedRealtime();
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!changed.discoverServices()) {
                    onServicesReady();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                cancelPendingTask();
                closeGatt();
                if (getConnectionState() != ConnectionState.DISCONNECTED) {
                    setConnection(ConnectionState.DISCONNECTED);
                }
                onLinkLost();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt discovered, int status) {
            if (discovered == gatt) {
                onServicesReady();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt read, int rssi, int status) {
            if (read == gatt && status == BluetoothGatt.GATT_SUCCESS) {
                lastResponseTime = SystemClock.elapsedRealtime();
                setRssi(rssi);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt read, BluetoothGattCharacteristic characteristic, int status) {
            if (read == gatt && status == BluetoothGatt.GATT_SUCCESS) {
                lastResponseTime = SystemClock.elapsedRealtime();
                if (BATTERY_LEVEL.equals(characteristic.getUuid()) && characteristic.getValue() != null && characteristic.getValue().length > 0) {
                    setBatteryLevel(characteristic.getValue()[0] & 0xFF);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt written, BluetoothGattCharacteristic characteristic, int status) {
            if (written == gatt && characteristic.getService() != null && LINK_LOSS_SERVICE.equals(characteristic.getService().getUuid())) {
                readCharacteristic(BATTERY_SERVICE, BATTERY_LEVEL);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
            if (changed == gatt) {
                lastResponseTime = SystemClock.elapsedRealtime();
                onCharacteristicNotified(characteristic);
            }
        }
    };

    private void onServicesReady() {
        if (getConnectionState() == ConnectionState.CONNECTING || getConnectionState() == ConnectionState.SCAN_CONNECTING) {
            cancelPendingTask();
            BluetoothController.getInstance().removePendingConnection(this);
            setConnection(ConnectionState.CONNECTED);
        }
    }
}
