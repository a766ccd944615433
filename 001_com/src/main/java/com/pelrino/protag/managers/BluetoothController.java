/*
 * Tracks why BLE scanning is needed as a set of ScanState reasons and runs the scan service while
 * the set is non-empty. The service is started when a reason is added and stopped when the last
 * one is removed. Adapter on/off events connect or disconnect every card and crowd device and
 * start or stop reconnecting and crowd scanning. Offline cards waiting for a connection are kept
 * in pendingConnections, which holds the Scan_Connect reason while it is non-empty. Below API 18
 * the scanner, scan intent and pending list are null, and the scan-state and pending methods do
 * nothing.
 */
package com.pelrino.protag.managers;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.ble.BLEScanService;
import com.pelrino.protag.bluetooth.ble.BleScanner;
import com.pelrino.protag.bluetooth.connection.BluetoothProtag;
import com.pelrino.protag.bluetooth.connection.CrowdProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.pairing.PairingSession;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothController {

    /**
     * Reasons for scanning: adding a card, connecting pending cards, and the crowd scan.
     */
    public enum ScanState {
        Adding, Scan_Connect, Crowd
    }

    private final BleScanner bleScanner;
    private final Intent scanIntent;
    private final com.pelrino.protag.util.FairMutex delayedTaskHelper = new com.pelrino.protag.util.FairMutex();

    private static BluetoothController instance;
    /**
     * Changed only inside the synchronized add and remove methods.
     */
    private final EnumSet<ScanState> scanStates = EnumSet.noneOf(ScanState.class);
    /**
     * Null below API 18. Every use checks the SDK version first.
     */
    private final CopyOnWriteArrayList<BluetoothProtag> pendingConnections;

    private BluetoothController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleScanner = new BleScanner();
            scanIntent = new Intent(AppContext.appContext, BLEScanService.class);
            pendingConnections = new CopyOnWriteArrayList();
        } else {
            bleScanner = null;
            scanIntent = null;
            pendingConnections = null;
        }
    }

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    public com.pelrino.protag.util.FairMutex getDelayedTaskHelper() { return delayedTaskHelper; }

    @Nullable
    public BluetoothDevice getBluetoothDevice(String mac) {
        BluetoothDevice result = null;
        try {
            result = getAdapter().getRemoteDevice(mac.trim().toUpperCase(Locale.ENGLISH));
        } catch (Exception ex) {
            ProtagLog.logError(this, "getBluetoothDeviceFromMac error: " + ex);
        }
        return result;
    }

    private void startBleScanService() {
        // Without fine location permission the service is not started, but the scan state has
        // already been recorded by the caller.
        if (PermissionManager.getInstance().hasPermission(AppContext.appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ProtagLog.logVerbose(this, "startBLEScanService");
            if (scanIntent != null)
                AppContext.appContext.startService(scanIntent);
        } else {
            ProtagLog.logWarning(this, "startBLEScanService failed due to insufficient permission");
        }
    }

    private void stopBleScanService() {
        ProtagLog.logVerbose(this, "stopBLEScanService");
        if (scanIntent != null)
            AppContext.appContext.stopService(scanIntent);
    }

    public void promptEnableBluetooth () {
        ProtagLog.logDebug(this, "promptEnableBluetooth");
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Needed because the activity is started from the application context, not from an
        // activity.
        enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.appContext.startActivity(enableBtIntent);
    }

    /**
     * Adding a state twice keeps one entry, but startService is sent again on every call.
     */
    public synchronized void addScanState(ScanState scanState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!scanStates.contains(scanState)) {
                ProtagLog.logVerbose(this, "addBLEScanState: " + scanState.name());
                scanStates.add(scanState);
            }
            startBleScanService();
        }
    }

    /**
     * Unknown states are ignored. The service stops only when the last reason goes away.
     */
    public synchronized void removeScanState(ScanState scanState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && scanStates.contains(scanState)) {
            ProtagLog.logVerbose(this, "removeBLEScanState: " + scanState.name());
            scanStates.remove(scanState);
            if (scanStates.isEmpty()) {
                stopBleScanService();
            }
        }
    }

    public boolean hasNoScanStates() {
        return scanStates.isEmpty();
    }

    public boolean hasScanState(ScanState scanState) {
        return scanStates.contains(scanState);
    }

    public synchronized BluetoothAdapter getAdapter () {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Nullable
    public synchronized BluetoothManager getManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return (BluetoothManager) AppContext.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        } else {
            return null;
        }
    }

    public BleScanner getBleScanner() { return bleScanner; }

    /**
     * scanStates is not cleared when the adapter turns off, so scanning resumes for the remaining
     * reasons when it comes back on. The crowd scan restarts only if crowd devices exist.
     */
    public void onBluetoothStateChanged (boolean on) {
        ProtagLog.logVerbose(this, "onBluetoothStateChange: " + on);
        if (on) {
            connectAll();
            if (!scanStates.isEmpty()) {
                startBleScanService();
            }
            ReconnectManager.getInstance().startReconnecting();
            if (!CrowdManager.getInstance().getDevices().isEmpty()) {
                CrowdManager.getInstance().startCrowdScan();
            }
        } else {
            stopBleScanService();
            PairingSession.getInstance().reset();
            disconnectAll();
            ReconnectManager.getInstance().stopReconnecting();
            CrowdManager.getInstance().stopCrowdScan();
        }
    }

    private void disconnectAll() {
        for (ProtagCard protag: (List<ProtagCard>) CardManager.getInstance().getCards()) {
            protag.closeConnection();
        }
        for (CrowdProtag device: CrowdManager.getInstance().getDevices()) {
            device.disconnect();
        }
    }

    /**
     * Cards are asked to connect only when the essential permissions are granted; otherwise it
     * only logs.
     */
    public void connectAll() {
        if (PermissionManager.getInstance().hasEssentialPermissions(AppContext.appContext)) {
            for (ProtagCard protag: (List<ProtagCard>) CardManager.getInstance().getCards()) {
                protag.requestConnection();
            }
        } else {
            ProtagLog.logWarning(this, "connectAllMyProtagCards does not have sufficient permission");
        }
    }

    /**
     * Only cards that are online and set to reconnect automatically are refreshed.
     */
    public void refreshConnectedCards() {
        for(ProtagCard protag: (List<ProtagCard>) CardManager.getInstance().getCards()) {
            if (protag.isOnline() && protag.autoReconnect) {
                ((BluetoothProtag) protag).refreshConnection();
            }
        }
    }

    /**
     * Null, already pending and online cards are ignored. The first pending card adds the
     * Scan_Connect reason.
     */
    public void addPendingConnection(BluetoothProtag pc) {
        if (pc != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!pendingConnections.contains(pc) && !pc.isOnline()) {
                pendingConnections.add(pc);
                addScanState(ScanState.Scan_Connect);
            }
        }
    }

    /**
     * Scan_Connect is dropped whenever the list is empty afterwards, even if pc was not in it.
     */
    public void removePendingConnection(BluetoothProtag pc) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pendingConnections.remove(pc);
            if (pendingConnections.isEmpty()) {
                removeScanState(ScanState.Scan_Connect);
            }
        }
    }
}
