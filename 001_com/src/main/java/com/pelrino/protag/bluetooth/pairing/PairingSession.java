package com.pelrino.protag.bluetooth.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.EliteProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.connection.RfcommConnection;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.CrowdManager;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.TaskScheduler;
import com.pelrino.protag.observables_and_observers.ProtagAddObservable;
import com.pelrino.protag.observables_and_observers.ProtagAddObserver;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.util.DelayedTask;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adding a tag: the user's choices (public fields, kept while the user goes back and forth between
 * the adding screens) and the pairing itself. Pairing looks for a tag of the chosen type close to
 * the phone (BLE scan, or classic discovery for a G1), connects to it and, once connected, adds it
 * to the user's tags.
 */
public class PairingSession extends ProtagAddObservable implements ProtagCardObserver {
    private static final int SEARCH_TIMEOUT = 30000;
    /**
     * A tag to pair must be held next to the phone.
     */
    private static final int MIN_RSSI = -70;

    private static PairingSession instance;

    @NonNull
    public ProtagCard.ProtagType protagType = ProtagCard.ProtagType.ELITE;
    @NonNull
    public String name = "";
    @NonNull
    public ProtagCard.ItemCategory itemType = ProtagCard.ItemCategory.WALLET;
    @NonNull
    public ArrayList wifiZones = new ArrayList();
    public boolean subTitle = false;
    @Nullable
    public Bitmap icon = null;

    private boolean pairing = false;
    @Nullable
    private ProtagCard candidate;
    @Nullable
    private BroadcastReceiver discoveryReceiver;

    private final DelayedTask timeoutTask = new DelayedTask() {
        @Override
        public void run() {
            synchronized (PairingSession.this) {
                if (!pairing || candidate != null) {
                    return;
                }
                ProtagLog.logDebug(PairingSession.this, "no tag found");
                stopSearching();
                pairing = false;
            }
            notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.TIMEOUT_NO_PROTAG_FOUND);
        }
    };

    private PairingSession() {
    }

    public static synchronized PairingSession getInstance() {
        if (instance == null) {
            instance = new PairingSession();
        }
        return instance;
    }

    public synchronized void startPairing(@NonNull ProtagCard.ProtagType type) {
        release();
        protagType = type;
        pairing = true;
        notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.FINDING);

        if (type == ProtagCard.ProtagType.G1) {
            startDiscovery();
        } else {
            BluetoothController.getInstance().addScanState(BluetoothController.ScanState.Adding);
        }
        TaskScheduler.getInstance().runTaskAfterDelay(timeoutTask, SEARCH_TIMEOUT);
    }

    /**
     * A G1 is a classic Bluetooth device, found by discovery.
     */
    private void startDiscovery() {
        BluetoothAdapter adapter = BluetoothController.getInstance().getAdapter();
        if (adapter == null) {
            return;
        }
        discoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    if (device != null) {
                        onDeviceFound(device, rssi);
                    }
                }
            }
        };
        AppContext.appContext.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
    }

    private void stopSearching() {
        BluetoothController.getInstance().removeScanState(BluetoothController.ScanState.Adding);
        if (discoveryReceiver != null) {
            try {
                AppContext.appContext.unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                ProtagLog.logError(this, "unregister discovery receiver: " + e);
            }
            discoveryReceiver = null;
            BluetoothAdapter adapter = BluetoothController.getInstance().getAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
    }

    /**
     * A device seen while pairing: the first one of the chosen type next to the phone that is not
     * already known is taken.
     */
    public void onDeviceFound(@NonNull BluetoothDevice device, int rssi) {
        ProtagCard card;
        synchronized (this) {
            if (!pairing || candidate != null || !isCandidate(device, rssi)) {
                return;
            }
            ProtagLog.logDebug(this, "found " + device.getAddress() + " rssi " + rssi);
            stopSearching();
            TaskScheduler.getInstance().cancelTask(timeoutTask);
            candidate = newCard(device.getAddress());
            card = candidate;
        }
        notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.FOUND);
        card.addObserver(this);
        notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.CONNECTING);
        if (card instanceof RfcommConnection) {
            // A G1 reconnects only once bonded.
            ((RfcommConnection) card).pair();
        }
        card.requestConnection();
    }

    private boolean isCandidate(@NonNull BluetoothDevice device, int rssi) {
        String mac = device.getAddress();
        if (rssi < MIN_RSSI || CardManager.getInstance().getCardByAddress(mac) != null
                || CrowdManager.getInstance().findDevice(mac) != null) {
            return false;
        }
        if (protagType == ProtagCard.ProtagType.G1
                && AppPreferences.getInstance().getG1ManualPairIgnoreList().contains(mac.toUpperCase(Locale.ENGLISH))) {
            return false;
        }
        // A tag that names itself must name the chosen type.
        String deviceName = device.getName();
        return deviceName == null || deviceName.toUpperCase(Locale.ENGLISH).contains(getTypeLabel().toUpperCase(Locale.ENGLISH));
    }

    @NonNull
    private String getTypeLabel() {
        switch (protagType) {
            case G1:
                return AppContext.appContext.getString(R.string.protag_type_g1);
            case DUET:
                return AppContext.appContext.getString(R.string.protag_type_duet);
            default:
                return AppContext.appContext.getString(R.string.protag_type_elite);
        }
    }

    @NonNull
    private ProtagCard newCard(@NonNull String mac) {
        switch (protagType) {
            case G1:
                return new RfcommConnection(mac);
            case DUET:
                return new DuetProtag(mac);
            default:
                return new EliteProtag(mac);
        }
    }

    public synchronized boolean isPairing(@Nullable String mac) {
        return pairing && candidate != null && candidate.getMacAddress().equalsIgnoreCase(mac);
    }

    /**
     * The candidate's connection decides: connected, it becomes one of the user's tags; dropped, the
     * pairing failed.
     */
    @Override
    public void onProtagAddEvent(@NonNull ProtagCardEvent event) {
        ProtagCard card;
        boolean connected;
        synchronized (this) {
            card = candidate;
            if (event != ProtagCardEvent.CONNECTION || !pairing || card == null) {
                return;
            }
            connected = card.getConnectionState() == ProtagCard.ConnectionState.CONNECTED;
            if (!connected && card.getConnectionState() != ProtagCard.ConnectionState.DISCONNECTED) {
                return;
            }
            pairing = false;
            if (!connected) {
                candidate = null;
            }
        }
        card.removeObserver(this);
        if (connected) {
            CardManager.getInstance().addCard(card);
            AppPreferences.getInstance().saveMyProtags();
            notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.CONNECTED);
            notifyProtagFound(card);
            CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.ADDED_PROTAG);
        } else {
            notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.FAIL_CONNECT);
        }
    }

    /**
     * Ends the search; a tag found but not yet added is disconnected. The user's choices stay.
     */
    public void release() {
        ProtagCard dropped = null;
        synchronized (this) {
            stopSearching();
            TaskScheduler.getInstance().cancelTask(timeoutTask);
            if (candidate != null) {
                candidate.removeObserver(this);
                if (pairing) {
                    dropped = candidate;
                }
            }
            pairing = false;
            candidate = null;
        }
        if (dropped != null) {
            dropped.closeConnection();
        }
    }

    /**
     * Pairing stopped from outside (Bluetooth switched off).
     */
    public void reset() {
        release();
        notifyProtagAddEvent(ProtagAddObserver.ProtagAddEvent.STOPPED);
    }

    /**
     * The tag is added and synced: the next adding starts from blank choices.
     */
    public synchronized void finishSession() {
        name = "";
        itemType = ProtagCard.ItemCategory.WALLET;
        wifiZones = new ArrayList();
        subTitle = false;
        icon = null;
    }
}
