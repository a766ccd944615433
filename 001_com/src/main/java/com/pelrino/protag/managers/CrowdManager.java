/*
 * Keeps a list of CrowdProtag devices that are not among the user's own cards, and runs a
 * repeating crowd scan. Each round sets the Crowd scan state for 5 s, then pauses 30 s in the
 * foreground or 5 min in the background before the next round, until stopCrowdScan. Given a MAC,
 * refreshLocation marks the device as heard. At most about hourly per device, it may raise the
 * found alarm and requests a location, which is sent to the server and announced to observers.
 * Timing goes through TaskScheduler, and the scanning flag is changed under the instance monitor.
 */
package com.pelrino.protag.managers;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.location.LocationEventCallback;
import com.pelrino.protag.observables_and_observers.CrowdManagerObserver;
import com.pelrino.protag.observables_and_observers.CrowdObservable;
import com.pelrino.protag.util.DelayedTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrowdManager extends CrowdObservable {
    private static CrowdManager instance;

    protected final CopyOnWriteArrayList<CrowdProtag> devices = new CopyOnWriteArrayList();

    private CrowdManager() {}

    public static CrowdManager getInstance() {
        if (instance == null)
            instance = new CrowdManager();
        return instance;
    }

    @NonNull
    public List<CrowdProtag> getDevices() { return devices; }

    @NonNull
    public List<CrowdProtag> getConnectedDevices () {
        // A new list of the devices connected at the time of the call.
        CopyOnWriteArrayList<CrowdProtag> connectedDevices = new CopyOnWriteArrayList();
        for (CrowdProtag protag: devices) {
            if (protag.isConnected()) {
                connectedDevices.add(protag);
            }
        }
        return connectedDevices;
    }

    /**
     * Disconnects every device before emptying the list, then ends the scan because nothing is
     * left to look for.
     */
    public void clearDevices () {
        for (CrowdProtag protag: devices) {
            protag.disconnect();
        }

        devices.clear();
        stopCrowdScan();
    }

    public void addDevice(@NonNull CrowdProtag protag) {
        // Rejects a MAC that is already listed, compared case-insensitively, or that belongs to
        // one of the user's cards. Scanning starts only with an enabled adapter. Otherwise
        // onBluetoothStateChanged starts it when Bluetooth comes on and devices exist.
        if (findDevice(protag.getMacAddress()) == null && CardManager.getInstance().getCardByAddress(protag.getMacAddress()) == null) {
            devices.add(protag);

            if (BluetoothController.getInstance().getAdapter() != null && BluetoothController.getInstance().getAdapter().isEnabled()) {
                startCrowdScan();
            }
        }
    }

    @Nullable
    public CrowdProtag findDevice(@NonNull String mac) {
        for (CrowdProtag device: devices) {
            if (device.getMacAddress().equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    public synchronized void refreshLocation(@NonNull String macAddress) {
        final CrowdProtag cd = findDevice(macAddress);
        if (cd != null) {
            // The crowd scan hears it: it is in reach
            cd.onHeard();
            // Only refresh when there is no location yet or the last one is older than an hour
            if (!cd.hasLocation() || cd.getLocationAge() > 3600000) {
                // The found alarm needs the tutorial completed, the setting on and the tag in
                // reach. The location request runs either way.
                if (AppPreferences.getInstance().isTutorialCompleted()
                        && AppPreferences.getInstance().isCrowdFoundNotificationEnabled()
                        && cd.isConnected()) {
                    AlarmDialogLauncher.startCrowdFoundAlarm(AppContext.appContext, cd.getMacAddress());
                    cd.setNotified(true);
                }

                // A null location is ignored. Otherwise the device is reported to the server and
                // observers get INFO_CHANGE.
                cd.requestLocation(new LocationEventCallback() {
                    @Override
                    public void onLocationUpdate(Location lastVisitedLocation) {
                        if (lastVisitedLocation != null) {
                            ServerManager.getInstance().sendCrowdAction(cd, null);
                            CrowdManager.this.notifyCrowdChanged(CrowdManagerObserver.CrowdEvent.INFO_CHANGE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Read by the pause task, so a round already in flight when stopCrowdScan runs does not
     * reschedule itself.
     */
    private boolean scanning = false;

    @Nullable
    private DelayedTask crowdPauseTask;

    @NonNull
    private final DelayedTask crowdScanTask = new DelayedTask() {
        @Override
        public void run() {
            if (AppState.getInstance().isInForeground()) {
            }

            // Adding the Crowd reason starts the BLE scan service if location permission is
            // granted.
            BluetoothController.getInstance().addScanState(BluetoothController.ScanState.Crowd);

            // Captured so the inner pause task can reschedule this round.
            final DelayedTask task = this;

            // Scan for 5 seconds, then pause and reschedule while scanning is active
            crowdPauseTask = new DelayedTask() {
                @Override
                public void run() {
                    if (scanning) {
                        BluetoothController.getInstance().removeScanState(BluetoothController.ScanState.Crowd);

                        // 30 000 ms in the foreground and 300 000 ms (5 min) in the background.
                        int delay = AppState.getInstance().isInForeground() ? 30000 : 300000;

                        TaskScheduler.getInstance().runTaskAfterDelay(task, delay);
                    }
                }
            };
            TaskScheduler.getInstance().runTaskAfterDelay(crowdPauseTask, 5000);
        }
    };

    /**
     * Cancels both pending tasks and drops the Crowd reason. Does nothing when no scan is running.
     */
    public void stopCrowdScan() {
        synchronized (this) {
            if (scanning) {
                ProtagLog.logDebug(this, "CrowdManager, stopCrowdScan");
                scanning = false;
                TaskScheduler.getInstance().cancelTask(crowdScanTask);
                if (crowdPauseTask != null) {
                    TaskScheduler.getInstance().cancelTask(crowdPauseTask);
                }
                BluetoothController.getInstance().removeScanState(BluetoothController.ScanState.Crowd);
            }
        }
    }

    /**
     * The first round runs at once on the calling thread while the monitor is held. Calling it
     * again while scanning does nothing.
     */
    public void startCrowdScan() {
        synchronized (this) {
            if (!scanning) {
                ProtagLog.logDebug(this, "CrowdManager, startCrowdScan");
                scanning = true;
                crowdScanTask.run();
            }
        }
    }
}
