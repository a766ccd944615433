/*
 * Holds one non-reference-counted partial wake lock while any card is registered as a Bluetooth
 * client or a keep-awake request is active, and releases it once neither is left. Client add and
 * remove do nothing when the card wakelock preference was off at construction. Where partial wake
 * locks are unsupported the lock is null, and isWakeLockHeld then reports true.
 */
package com.pelrino.protag.managers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.ProtagCard;

import java.util.ArrayList;

/**
 * Wakelock manager to avoid phone sleep for some operations.
 */
public class WakeLockManager {
    private final PowerManager.WakeLock wakeLock;
    private static WakeLockManager instance;
    private final ArrayList bluetoothClients = new ArrayList();
    private boolean enabled;
    private boolean keepAwake = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WakeLockManager() {
        PowerManager pm = (PowerManager) AppContext.appContext.getSystemService(Context.POWER_SERVICE);
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ||
                ((pm != null) && (pm.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK)))) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLockManager");
            // Without reference counting, one release frees the lock however many acquires came
            // before it, which is why each acquire is guarded by isHeld.
            wakeLock.setReferenceCounted(false);
        } else {
            wakeLock = null;
        }

        // The preference is read only here, so later changes are not seen by the singleton.
        enabled = AppPreferences.getInstance().isCardWakelockEnabled();
        if ((wakeLock != null) && (wakeLock.isHeld()) && (bluetoothClients.isEmpty()) && (!keepAwake)) {
            wakeLock.release();
        }
    }

    public synchronized static WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }

        return instance;
    }

    public synchronized void addBluetoothClient(@NonNull final ProtagCard protagCard) {
        // Cards already in the list are ignored, so one remove takes a card out for good.
        if ((enabled) && (!bluetoothClients.contains(protagCard))) {
            bluetoothClients.add(protagCard);

            if ((wakeLock != null) && (!wakeLock.isHeld())) {
                wakeLock.acquire();
            }
        }
    }

    public synchronized void removeBluetoothClient(@NonNull final ProtagCard protagCard) {
        if ((enabled) && (bluetoothClients.contains(protagCard))) {
            bluetoothClients.remove(protagCard);
            if ((wakeLock != null) && (wakeLock.isHeld()) && (bluetoothClients.size() == 0) && (!keepAwake)) {
                wakeLock.release();
            }
        }
    }

    public synchronized void acquireKeepAwake() {
        keepAwake = true;
        if ((wakeLock != null) && (!wakeLock.isHeld())) {
            wakeLock.acquire();
        }
    }

    public boolean isWakeLockHeld() {
        return wakeLock == null || wakeLock.isHeld();
    }

    /**
     * Ending keep-awake frees the lock only when no Bluetooth clients remain; with one client
     * still registered, the lock stays held until that client is removed.
     */
    public synchronized void releaseKeepAwake() {
        keepAwake = false;
        if ((wakeLock != null) && (wakeLock.isHeld()) && (bluetoothClients.size() == 0)) {
            wakeLock.release();
        }
    }
}
