/*
 * Keeps the state of one Bluetooth tag: MAC address and type, name, category, signal strength,
 * battery, lost or Wi-Fi-zone status, radar flag, last known location, image and chosen Wi-Fi
 * network. Changes go out to card observers and, once it is initialized, to CardManager. The core
 * is setConnection, which records a new ConnectionState and lets handleConnectionTransition react.
 * Entering CONNECTING makes a G1 take a connect slot from the BluetoothController's delayed-task
 * helper, and leaving CONNECTING gives the slot back. Disconnecting either raises the out-of-range
 * alarm or asks the subclass to reconnect. Subclasses supply the link itself through
 * requestConnection, closeConnection, onConnected, onStateReset and isOnline.
 */
package com.pelrino.protag.bluetooth.connection;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.pelrino.protag.backgroundService.ForegroundKeeper;
import com.pelrino.protag.bluetooth.pairing.PairingSession;
import com.pelrino.protag.location.LocationEventCallback;
import com.pelrino.protag.managers.AlarmDialogLauncher;
import com.pelrino.protag.managers.AppContext;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.AppPreferencesBase;
import com.pelrino.protag.managers.AppState;
import com.pelrino.protag.managers.BluetoothController;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ProtagLog;
import com.pelrino.protag.managers.ReconnectManager;
import com.pelrino.protag.managers.ServerManager;
import com.pelrino.protag.managers.TaskScheduler;
import com.pelrino.protag.managers.WakeLockManager;
import com.pelrino.protag.managers.WifiZoneManager;
import com.pelrino.protag.observables_and_observers.ProtagCardObservable;
import com.pelrino.protag.observables_and_observers.ProtagCardObserver;
import com.pelrino.protag.observables_and_observers.ProtagManagerObserver;
import com.pelrino.protag.ui.R;
import com.pelrino.protag.util.DelayedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds all ProTag information
 */
public abstract class ProtagCard extends ProtagCardObservable {

    protected static int sIdCounter = 0;
    private final int lostRssi = -85;
    /**
     * Value that resetRssi restores when a tag disconnects; it matches the initial rssi of -30.
     */
    private final int defaultRssi = -30;
    public final boolean autoReconnect;
    /**
     * Raw list that selectWifiNetwork matches quoted names against; setWifiNetworks stores the
     * caller's list reference as it is rather than a copy.
     */
    protected List wifiNetworks = new ArrayList<>();
    /**
     * Empty when nothing is selected. selectWifiNetwork fills it in quoted form, and
     * setWifiNetworks clears it when a new list no longer contains it.
     */
    protected String selectedWifiNetwork = "";
    protected String macAddress;
    private boolean outOfRangeAlarmEnabled = true;
    private boolean radar = false;
    private boolean highlighted;
    protected int rssi = -30;
    /**
     * Stays -1 until the first valid reading, because setBatteryLevel rejects anything outside
     * 0..100.
     */
    private int batteryLevel = -1;
    @NonNull
    private ItemCategory category = ItemCategory.OTHERS;
    private String name;
    @NonNull
    protected ProtagStatus status;
    @NonNull
    protected ConnectionState connectionState;
    @NonNull
    protected final ProtagType type;
    @Nullable
    protected DelayedTask pendingTask;
    // true while the DISCONNECTED transition runs after the connect slot could not be acquired
    private boolean connectSlotFailed = false;
    private String imageUrl;
    // path to stored image in the device
    private String imageFilePath;
    @Nullable
    private hirondelle.date4j.DateTime imageTimestamp;             // when last image was set
    @Nullable
    private hirondelle.date4j.DateTime lastKnownLocationDate;      // when last known location was measured
    @Nullable
    private Location lastKnownLocation;                         // last known location according to least out-of-date data

    public enum ProtagType {
        G1,
        ELITE,
        DUET
    }

    public enum ItemCategory {
        EMPTY,
        BRIEFCASE,
        CAMERA,
        LAPTOP,
        LUGGAGE,
        BAG,
        WALLET,
        KEYS,
        OTHERS
    }

    public enum ProtagStatus {
        NORMAL,
        WIFIZONE,
        LOST
    }

    public enum ConnectionState {
        CONNECTED,                  // ProTag Connected
        CONNECTING,
        SCAN_CONNECTING,
        DISCONNECTING,              // In disconnection process
        DISCONNECTED                // ProTag Disconnected
    }

    /**
     * A new card starts DISCONNECTED with NORMAL status, named after the app, with no image and no
     * known location. The first setConnection call therefore must not pass DISCONNECTED, or it is
     * logged and ignored.
     */
    public ProtagCard(String macAddress, @NonNull ProtagType type, boolean autoReconnect) {
        setMacAddress(macAddress);
        this.name = AppContext.appContext.getString(R.string.app_name);
        this.status = ProtagStatus.NORMAL;
        this.connectionState = ConnectionState.DISCONNECTED;
        this.type = type;
        this.pendingTask = null;

        this.imageUrl = "";
        this.imageFilePath = "";
        this.imageTimestamp = null;

        this.lastKnownLocationDate = null;
        this.lastKnownLocation = null;
        this.autoReconnect = autoReconnect;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Notifies RSSI observers on every call, even when the value is unchanged.
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
        notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.RSSI);
    }

    /**
     * Unlike setRssi this sends no RSSI event; it runs inside the DISCONNECTED transition, which
     * sends a CONNECTION event afterwards.
     */
    public void resetRssi() {
        this.rssi = defaultRssi;
    }

    protected synchronized void cancelPendingTask() {
        if (pendingTask != null) {
            TaskScheduler.getInstance().cancelTask(pendingTask);
            pendingTask = null;
        }
    }

    @NonNull
    public String buildDisplayName(ProtagType type, String macAddress) {
        String name;
        switch (type) {
            case ELITE:
                name = AppContext.appContext.getString(R.string.protag_type_elite);
                break;
            case G1:
                name = AppContext.appContext.getString(R.string.protag_type_g1);
                break;
            case DUET:
                name = AppContext.appContext.getString(R.string.protag_type_duet);
                break;
            default:
                name = "UNKNOWN";
                break;
        }
        name += " " + lastTwoMacDigits(macAddress);
        return name;
    }

    //<editor-fold desc="Name and Type">

    private String lastTwoMacDigits(String macAddress) {

        String sMacAddress;
        if (macAddress.length() > 2) {
            sMacAddress = macAddress.substring(macAddress.length() - 2, macAddress.length());
        } else {
            sMacAddress = "error";
            ProtagLog.logError(this, "Invalid getLastTwoDigitsOfMac");
        }
        return sMacAddress;
    }

    @NonNull
    public ProtagType getType() {
        return this.type;
    }

    public void setCategory(@NonNull ProtagCard.ItemCategory category) {
        this.category = category;
    }

    @NonNull
    public ItemCategory getCategory() {
        return this.category;
    }

    //</editor-fold>

    public String getName() {
        return this.name;
    }

    //<editor-fold desc="Status">

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public ProtagStatus getStatus() {
        return status;
    }

    /**
     * Acts only on a real change, so repeated calls with the same status send no STATUS or
     * STATUS_CHANGE events.
     */
    public void setStatus(@NonNull ProtagStatus status) {
        if (status != this.status) {
            ProtagLog.logVerbose(this, "setStatus --> previous status: " + this.status.name() + " new status: " + status.name());
            this.status = status;
            notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.STATUS);
            if (CardManager.isInitialized()) {
                CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.STATUS_CHANGE);
            }
        }
    }

    @NonNull
    public ConnectionState getConnectionState() {
        return this.connectionState;
    }

    //</editor-fold>

    /**
     * Sets proTag connectivity level and notifies observers
     *
     * @param connectionState enum representation of current connectivity of ProTag with app.
     */
    public synchronized void setConnection(@NonNull ConnectionState connectionState) {
        // A repeated state is logged and dropped, so no transition, save or notification happens.
        // Because both this and handleConnectionTransition are synchronized on the card, a nested
        // call from inside a transition can still re-enter on the same thread.
        if (this.connectionState == connectionState) {
            ProtagLog.logError(ProtagCard.this, "setConnection, tried to set the same state twice: " + connectionState.name());
        } else {
            ProtagLog.logVerbose(ProtagCard.this, "setConnection: " + connectionState.name() + " prevConnection:" + this.connectionState.name());
            ConnectionState prevConnectionState = getConnectionState();
            this.connectionState = connectionState;

            handleConnectionTransition(prevConnectionState, this.connectionState);
        }
    }

    /**
     * Runs under the card's lock right after connectionState has been replaced. After the switch
     * it saves the tag list and sends CONNECTION events, except when the failed CONNECTING case
     * returns early and leaves that to its nested DISCONNECTED transition.
     */
    private synchronized void handleConnectionTransition(ConnectionState prevConnection, ConnectionState newConnection) {

        switch (newConnection) {
            case CONNECTED:

                // The Wi-Fi zone is re-evaluated on both connect and disconnect.
                WifiZoneManager.getInstance().checkWifiZone();

                requestLocation();

                // Leaving the reconnect list re-arms shouldAlertOutOfRange, which stays silent
                // while the card is on that list.
                ReconnectManager.getInstance().removeFromReconnectList(this);

                // Gives back the connect slot a G1 took when it entered CONNECTING; a card coming
                // from SCAN_CONNECTING holds none.
                if (prevConnection == ConnectionState.CONNECTING) {
                    if (getType() == ProtagType.G1) {
                        BluetoothController.getInstance().getDelayedTaskHelper().release(this);
                    }
                }

                // sendProtagAction is called while the status is still LOST; only afterwards is
                // the card set back to NORMAL.
                if (getStatus().equals(ProtagStatus.LOST)) {
                    ServerManager.getInstance().sendProtagAction(this, null);
                    // protag marked as lost in server -- change to normal
                    setStatus(ProtagStatus.NORMAL);
                }

                onConnected();

                // Once a tag reconnects, the foreground service is stopped if ForegroundKeeper no
                // longer needs to run.
                if (CardManager.isInitialized() && !ForegroundKeeper.shouldRunForeground()) {
                    Intent intent = new Intent(AppContext.appContext, ForegroundKeeper.class);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    AppContext.appContext.stopService(intent);
                }

                break;

            case CONNECTING:
                // Only G1 cards take a connect slot, so only G1 cards release one in the other
                // branches.
                if (getType() == ProtagType.G1) {
                    try {
                        BluetoothController.getInstance().getDelayedTaskHelper().acquire(this);
                    } catch (Exception e) {
                        // This runs while the CONNECTING transition is still in progress. The lock
                        // is reentrant, so the nested DISCONNECTED transition runs to completion,
                        // including its save and notifications, without releasing the slot that
                        // was never acquired. This transition then ends here.
                        connectSlotFailed = true;
                        try {
                            setConnection(ConnectionState.DISCONNECTED);
                        } finally {
                            connectSlotFailed = false;
                        }
                        return;
                    }
                }

                // The connecting toast appears only for cards that CardManager lists, compared
                // with equals (same MAC ignoring case, same type).
                if (CardManager.getInstance().getCards().contains(this)) {
                    showToast(R.string.toast_connecting_to_protag);
                }
                break;

            case DISCONNECTING:
                // Aborting a connection attempt frees the G1 slot just as a completed one does.
                if (prevConnection == ConnectionState.CONNECTING) {
                    if (getType() == ProtagType.G1) {
                        BluetoothController.getInstance().getDelayedTaskHelper().release(this);
                    }
                }
                break;

            case DISCONNECTED:
                // disconnection done
                WifiZoneManager.getInstance().checkWifiZone();

                // Signal strength goes back to the default so a disconnected card shows no stale
                // reading.
                resetRssi();

                WakeLockManager.getInstance().removeBluetoothClient(this);

                // Losing a live link records the phone's location at that moment; a failed attempt
                // does not.
                if (prevConnection == ConnectionState.CONNECTED) {
                    requestLocation();
                } else if (prevConnection == ConnectionState.CONNECTING) {
                    // When the slot could not be acquired there is nothing to release, and the
                    // flag set in the CONNECTING catch tells this branch so.
                    if (getType() == ProtagType.G1 && !connectSlotFailed) {
                        BluetoothController.getInstance().getDelayedTaskHelper().release(this);
                    }
                }

                // adapter unavailable or a connection attempt failed -> out of range alarm, otherwise request a connection again after losing one
                if (BluetoothController.getInstance().getAdapter() == null || !BluetoothController.getInstance().getAdapter().isEnabled() || prevConnection == ConnectionState.SCAN_CONNECTING || prevConnection == ConnectionState.CONNECTING) {
                    triggerOutOfRangeAlarm();
                } else if (prevConnection == ConnectionState.CONNECTED) {
                    if (getType() == ProtagType.G1) {
                        // With this preference on, a G1 dropped while Bluetooth A2DP is playing
                        // music raises the alarm instead of reconnecting. A missing AudioManager,
                        // or no music playing, falls back to reconnecting.
                        if (AppPreferences.getInstance().isStopG1ReconnectionIfOnA2dp()) {
                            AudioManager audioManager = (AudioManager) AppContext.appContext.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null) {
                                if (audioManager.isBluetoothA2dpOn() && audioManager.isMusicActive()) {
                                    ProtagLog.logVerbose(this, "ringing alarm for G1 due to a2dp playing music");
                                    triggerOutOfRangeAlarm();
                                } else {
                                    requestConnection();
                                }
                            } else {
                                requestConnection();
                            }
                        } else {
                            requestConnection();
                        }
                    } else {
                        requestConnection();
                    }
                }
                break;
        }

        // Saved here so the stored tag list reflects the new state before observers react to it.
        AppPreferences.getInstance().saveMyProtags();
        notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.CONNECTION);
        if (CardManager.isInitialized()) {
            CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.CONNECTION_CHANGE);
        }
    }

    /**
     * Returns string to show in UI according to ProTag state
     *
     * @param context Context
     * @return String with the current status of the ProTag
     */
    public String getStatusText(@NonNull Context context) {

        String txt = "";
        Resources resources = context.getApplicationContext().getResources();

        // Order of precedence: the connecting text shows only in debuggable builds, then radar
        // mode, then the status. NORMAL is further split by isOnline into online and offline.
        if ((AppState.isDebuggable(context) && (connectionState == ConnectionState.CONNECTING || connectionState == ConnectionState.SCAN_CONNECTING))) {
            txt = resources.getString(R.string.protagcard_status_connecting);
        } else if (isRadar()) {
            txt = resources.getString(R.string.protagcard_status_radar);
        } else {
            switch (status) {
                case NORMAL:
                    if (isOnline()) {
                        txt = resources.getString(R.string.protagcard_status_online);
                    } else {
                        txt = resources.getString(R.string.protagcard_status_offline);
                    }
                    break;
                case LOST:
                    txt = resources.getString(R.string.protagcard_status_lost);
                    break;
                case WIFIZONE:
                    txt = resources.getString(R.string.protagcard_status_wifi_zone);
                    break;
            }
        }
        return txt;
    }

    /**
     * Trigger alarm and out of range toast notification if came from normal state. Add protag to reconnect list
     */
    private void triggerOutOfRangeAlarm() {
        ProtagLog.logVerbose(ProtagCard.this, "triggerOutOfRangeAlarm");
        // During the tutorial's simulated-loss step nothing happens: no toast, no alarm, and the
        // card is not added to the reconnect list.
        if (!AppPreferences.getInstance().isTutorialCompleted() && AppPreferences.getInstance().getTutorialStep() == AppPreferencesBase.TutorialStep.STEP_5_SIMULATE_LOSS) {
            ;
        } else {

            // Toast, alarm dialog and foreground service all depend on shouldAlertOutOfRange, but
            // the card joins the reconnect list either way.
            if (shouldAlertOutOfRange()) {
                showToast(R.string.toast_unable_to_connect_to_protag);
                AlarmDialogLauncher.startOutOfRangeAlarm(AppContext.appContext);

                // The foreground service is started so that out-of-range handling keeps running
                // when ForegroundKeeper says it should.
                if (ForegroundKeeper.shouldRunForeground()) {
                    Intent intent = new Intent(AppContext.appContext, ForegroundKeeper.class);
                    intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    AppContext.appContext.startService(intent);
                }
            }

            // Added after the alert check. Since shouldAlertOutOfRange requires the card to be off
            // this list, later disconnects stay silent until a CONNECTED transition removes it
            // again.
            ReconnectManager.getInstance().addToReconnectList(this);
        }
    }

    //<editor-fold desc="Radar">

    public boolean isRadar() {
        return radar;
    }

    public void setRadar(boolean radar) {
        // Like setStatus it fires only on change, and it reports radar through the STATUS events.
        if (this.radar != radar) {
            this.radar = radar;
            notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.STATUS);
            if (CardManager.isInitialized()) {
                CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.STATUS_CHANGE);
            }
        }
    }
    //</editor-fold>

    /**
     * Returns null if location never known. otherwise most recent date in which this location was measured, converted to smartphone own time zone.
     */
    @Nullable
    public hirondelle.date4j.DateTime getLastKnownLocationDate() {
        return this.lastKnownLocationDate;
    }

    public String getFormattedLastKnownLocationDate() {
        // Returns an empty string when no location has been measured yet, otherwise the date
        // formatted with English weekday and month names.
        return this.lastKnownLocationDate != null ? this.lastKnownLocationDate.format("WWW DD MMM YYYY hh:mm", Locale.ENGLISH) : "";
    }

    public void setLastKnownLocationDate(@Nullable hirondelle.date4j.DateTime dateFormatter) {
        this.lastKnownLocationDate = dateFormatter;
    }

    @Nullable
    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * A null location still leaves a non-null value: a network-provider Location at latitude 0 and
     * longitude 0.
     */
    public synchronized void setLastKnownLocation(@Nullable Location location) {
        if (location != null) {
            lastKnownLocation = location;
        } else {
            lastKnownLocation = new Location(LocationManager.NETWORK_PROVIDER);
            lastKnownLocation.setLatitude(0);
            lastKnownLocation.setLongitude(0);
        }
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public synchronized void setBatteryLevel(int level) {
        // Values below 0 or above 100 are logged and discarded, leaving the previous level and
        // sending no events.
        if (level < 0 || level > 100) {
            ProtagLog.logError(ProtagCard.this, "setBatteryLevel, invalid battery level: " + level);
        } else {
            ProtagLog.logDebug(this, "setBatteryLevel: " + level);
            this.batteryLevel = level;
            notifyProtagCardEvent(ProtagCardObserver.ProtagCardEvent.BATTERY);
            CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.BATTERY_LEVEL_CHANGE);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two cards are equal when their MACs match ignoring case and their types match, e.g.
        // "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF" as two G1 cards. The contains checks against
        // CardManager's list depend on this.
        if (obj == null) {
            return false;
        } else if (obj instanceof ProtagCard) {
            return macAddress.equalsIgnoreCase(((ProtagCard) obj).getMacAddress()) && type == ((ProtagCard) obj).type;
        } else {
            return false;
        }
    }

    abstract public boolean isOnline();

    public void requestLocation() {
        // Chains a server update of this card's settings after the location fix has been stored.
        updateLastKnownLocationAndDateToCurrent(new LocationEventCallback() {
            @Override
            public void onLocationUpdate(Location location) {
                ServerManager.getInstance().updateProtagSettings(ProtagCard.this, null);
            }
        });
    }

    /**
     * Sets the last known location date to now and requests the current location for this card.
     */
    protected synchronized void updateLastKnownLocationAndDateToCurrent(final LocationEventCallback callback) {
        ProtagLog.logVerbose(this, "updateLastKnownLocationAndDateToCurrent: " + getMacAddress());

        // The date is stamped when the request is made, before any fix arrives, so it is the
        // request time even if the fix comes later.
        setLastKnownLocationDate(hirondelle.date4j.DateTime.now(TimeZone.getDefault()));

        // The timeout is 7000 while the pairing session is pairing this MAC, otherwise 0.
        int timeout = 0;
        if (PairingSession.getInstance().isPairing(getMacAddress())) {
            timeout = 7000;
        }

        LocationHelper.getInstance().requestLocationWithTimeout(timeout, new LocationEventCallback() {
            @Override
            public void onLocationUpdate(Location location) {
                // On each fix the card stores it first, then notifies PROTAG_LOCATION_CHANGE, then
                // runs the caller's callback, so that callback sees the new location already
                // stored.
                setLastKnownLocation(location);

                if (CardManager.isInitialized()) {
                    CardManager.getInstance().notifyProtagManagerEvent(ProtagManagerObserver.ProtagManagerEvent.PROTAG_LOCATION_CHANGE);
                }

                if (callback != null) {
                    callback.onLocationUpdate(location);
                }
            }
        });
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    abstract public void requestConnection();

    abstract public void closeConnection();

    abstract protected void onConnected();

    protected abstract void onStateReset();

    //<editor-fold desc="Other">

    public boolean shouldAlertOutOfRange() {
        // The alert needs all of these: a server token, the card not yet on the reconnect list,
        // the card present in CardManager's list, NORMAL status, radar off, and AppState not
        // loaded. Only then does the per-card enabled flag decide the result; otherwise it is
        // false.
        return (ServerManager.getInstance().hasToken() && !ReconnectManager.getInstance().isInReconnectList(this) && CardManager.getInstance().getCards().contains(this) && getStatus() == ProtagStatus.NORMAL && !isRadar() && !AppState.getInstance().isLoaded()) ? isOutOfRangeAlarmEnabled() : false;
    }

    public void setOutOfRangeAlarmEnabled(boolean enabled) {
        this.outOfRangeAlarmEnabled = enabled;
    }

    public boolean isOutOfRangeAlarmEnabled() {
        return this.outOfRangeAlarmEnabled;
    }

    //</editor-fold>

    //<editor-fold desc="WIFI network list">

    public List getWifiNetworks() {
        return this.wifiNetworks;
    }

    public boolean selectWifiNetwork(@NonNull String network) {
        // The name is wrapped in double quotes unless already quoted, e.g. Home becomes "Home". It
        // is then selected only if that exact quoted string is in the list; otherwise the
        // selection is left unchanged and false is returned.
        if (!network.startsWith("\"")) {
            network = "\"" + network;
        }

        if (!network.endsWith("\"")) {
            network += "\"";
        }

        boolean result = false;
        if (this.wifiNetworks.contains(network)) {
            this.selectedWifiNetwork = network;
            result = true;
        }
        return result;
    }

    public String getSelectedWifiNetwork() {
        return this.selectedWifiNetwork;
    }

    public boolean hasWifiNetworks() {
        return !this.wifiNetworks.isEmpty();
    }

    public void setWifiNetworks(List wifiNetworks) {
        // Null installs a new empty list but keeps the current selection. A non-null list is
        // stored and clears the selection when it lacks the selected name.
        if (wifiNetworks == null) {
            this.wifiNetworks = new ArrayList<>();
        } else {
            this.wifiNetworks = wifiNetworks;
            if (!wifiNetworks.contains(this.selectedWifiNetwork)) {
                this.selectedWifiNetwork = "";
            }
        }
    }

    //</editor-fold>

    /**
     * Show given message with ProTag name on toast
     *
     * @param message Message
     */
    private void showToast(@StringRes final int message) {

        // Posting to the main looper lets transitions on any thread show a toast. The name is read
        // when the toast runs, not when it is posted.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String msg = AppContext.appContext.getString(message, getName());
                        Toast.makeText(AppContext.appContext, msg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    //<editor-fold desc="Image">

    public String getImageUrl() {
        return this.imageUrl;
    }

    public hirondelle.date4j.DateTime getImageTimestamp() {
        return imageTimestamp;
    }

    public String getImageFilePath() {
        return this.imageFilePath;
    }

    public void setImage(String url, String imageFile) {
        // Always passes a null timestamp, so the first image set gets the current time and later
        // calls keep it.
        setImageUrlAndFilePath(url, imageFile, null);
    }

    /**
     * Example: with no timestamp yet, a call with a null timestamp stamps the current time. A
     * later call with a non-null timestamp replaces it.
     */
    public void setImageUrlAndFilePath(String url, String imageFile, hirondelle.date4j.DateTime timestamp) {
        ProtagLog.logDebug(this, "setImageUrlAndFilePath url: " + url + " filePath: " + imageFile);

        // despite method signature, null feeds will reset the variables to empty
        if (url == null) {
            url = "";
        }
        if (imageFile == null) {
            imageFile = "";
        }

        imageUrl = url;
        imageFilePath = imageFile;
        // despite method signature, null will reuse previous timestamp
        if (timestamp != null) {
            imageTimestamp = timestamp;
        } else if (imageTimestamp == null) {
            imageTimestamp = hirondelle.date4j.DateTime.now(TimeZone.getDefault());
        }
    }

    //</editor-fold>

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
