package com.pelrino.protag.bluetooth.connection;

import android.location.Location;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.location.LocationEventCallback;

import java.util.TimeZone;

/**
 * Another user's tag that its owner reported lost (the server's crowd list). It stays LOST; this
 * phone reports where it sees it and connects to it only for the radar. It is in reach (connected)
 * while linked or while the crowd scan hears it.
 */
public class CrowdProtag extends BluetoothProtag {
    /**
     * A tag still in reach is heard again within a crowd scan cycle: 5 s of scan after at most
     * 5 min of pause.
     */
    private static final long IN_REACH = 305000;

    private boolean crowdPublic = false;
    @NonNull
    private String message = "";
    @NonNull
    private String email = "";
    @NonNull
    private String contactName = "";
    @NonNull
    private String contactNumber = "";
    private boolean notified = false;
    private boolean pending = false;
    /**
     * When the crowd scan last heard the tag (elapsed realtime); 0 when never.
     */
    private long lastHeard = 0;

    public CrowdProtag(String macAddress, @NonNull ProtagType type) {
        super(macAddress, type);
        status = ProtagStatus.LOST;
    }

    /**
     * A crowd tag is someone else's lost item; finding it does not change that here.
     */
    @Override
    public void setStatus(@NonNull ProtagStatus status) {
    }

    public boolean isConnected() {
        return isOnline() || lastHeard != 0 && SystemClock.elapsedRealtime() - lastHeard < IN_REACH;
    }

    /**
     * The crowd scan hears the tag.
     */
    public void onHeard() {
        lastHeard = SystemClock.elapsedRealtime();
    }

    public void disconnect() {
        closeConnection();
    }

    public boolean hasLocation() {
        Location location = getLastKnownLocation();
        return getLastKnownLocationDate() != null && location != null
                && (location.getLatitude() != 0 || location.getLongitude() != 0);
    }

    /**
     * Milliseconds since the tag was last located; Long.MAX_VALUE when never.
     */
    public long getLocationAge() {
        if (getLastKnownLocationDate() == null) {
            return Long.MAX_VALUE;
        }
        return System.currentTimeMillis() - getLastKnownLocationDate().getMilliseconds(TimeZone.getDefault());
    }

    /**
     * Locates the tag where this phone is now.
     */
    public void requestLocation(@Nullable LocationEventCallback callback) {
        updateLastKnownLocationAndDateToCurrent(callback);
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setCrowdPublic(boolean crowdPublic) {
        this.crowdPublic = crowdPublic;
    }

    public boolean isCrowdPublic() {
        return crowdPublic;
    }

    public void setMessage(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getCrowdMessage() {
        return message;
    }

    public void setEmail(@NonNull String email) {
        this.email = email;
    }

    @NonNull
    public String getEmail() {
        return email;
    }

    public void setContactName(@NonNull String contactName) {
        this.contactName = contactName;
    }

    @NonNull
    public String getContactName() {
        return contactName;
    }

    public void setContactNumber(@NonNull String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @NonNull
    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * Only a public report has details (name, message, owner's contacts, picture) on the server.
     */
    public boolean isDetailed() {
        return crowdPublic;
    }

    /**
     * True once the details were asked for and not refused.
     */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
