package com.pelrino.protag.bluetooth.connection;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.pelrino.protag.managers.AlarmDialogLauncher;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.ProtagLog;

import java.util.UUID;

/**
 * The DUET tag: a BLE key finder with a button. The phone can make it beep (buzz); a double press
 * on its button rings the phone when the setting allows. In a Wi-Fi zone it beeps on losing the
 * link only when "buzz in Wi-Fi zone" is set.
 */
public class DuetProtag extends BluetoothProtag {

    static final UUID BUTTON_SERVICE = uuid16(0xFFE0);
    static final UUID BUTTON_PRESS = uuid16(0xFFE1);
    private static final long DOUBLE_PRESS_INTERVAL = 1000;

    private boolean buzzInWifiZone = false;
    private boolean removed = false;
    private long lastPressTime = 0;

    public DuetProtag(String macAddress) {
        super(macAddress, ProtagType.DUET);
    }

    /**
     * A removed Duet is no longer looked for, and its link is closed.
     */
    public void setRemoved(boolean removed) {
        this.removed = removed;
        if (removed) {
            disableAutoReconnect();
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setBuzzInWifiZone(boolean buzzInWifiZone) {
        this.buzzInWifiZone = buzzInWifiZone;
        writeAlertLevel(LINK_LOSS_SERVICE, getLinkLossAlertLevel());
    }

    public boolean isBuzzInWifiZone() {
        return buzzInWifiZone;
    }

    @Override
    public void enableAutoReconnect() {
        if (!removed) {
            super.enableAutoReconnect();
        }
    }

    @Override
    public void setStatus(@NonNull ProtagStatus status) {
        super.setStatus(status);
        writeAlertLevel(LINK_LOSS_SERVICE, getLinkLossAlertLevel());
    }

    @Override
    protected int getLinkLossAlertLevel() {
        if (getStatus() == ProtagStatus.WIFIZONE && !buzzInWifiZone) {
            return ALERT_NONE;
        }
        return super.getLinkLossAlertLevel();
    }

    /**
     * Makes the Duet beep.
     */
    public boolean buzz() {
        return alert(ALERT_HIGH);
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        BluetoothGattCharacteristic button = getCharacteristic(BUTTON_SERVICE, BUTTON_PRESS);
        if (button != null && gatt != null) {
            gatt.setCharacteristicNotification(button, true);
            BluetoothGattDescriptor descriptor = button.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * Each notification of the button is one press; two within a second are a double press.
     */
    @Override
    protected void onCharacteristicNotified(@NonNull BluetoothGattCharacteristic characteristic) {
        if (!BUTTON_PRESS.equals(characteristic.getUuid())) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastPressTime > 0 && now - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
            lastPressTime = 0;
            ProtagLog.logDebug(this, "double press");
            if (AppPreferences.getInstance().isDoublePressForDuetToBuzzPhone()) {
                AlarmDialogLauncher.startDuetPressAlarm(AppContext.appContext, getMacAddress());
            }
        } else {
            lastPressTime = now;
        }
    }
}
