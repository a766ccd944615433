/*
 * Holds the flat fields of an older stored protag and rebuilds a live ProtagCard from them.
 * toProtag picks the concrete class from the protagType ordinal, then copies the name, status,
 * category, wifi zones and alarm flag. It also turns the stored milliseconds and coordinates into
 * a DateTime and a Location.
 */
package com.pelrino.protag.util;

import android.location.Location;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.EliteProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.connection.RfcommConnection;

import hirondelle.date4j.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Legacy serializable protag record, turned into a protag by toProtag().
 */
@Deprecated
public class LegacyProtagRecord implements Serializable {
    /**
     * protagType, status and itemType are ordinals into the ProtagCard enums. Each must lie within
     * its enum's values() range, or toProtag throws ArrayIndexOutOfBoundsException.
     */
    private int protagType, status, itemType;
    private String macAddress, protagName;
    private double latitude, longitude;
    private boolean alarmNotification, buzzInWifiZone;
    private long lastKnownDate;
    private ArrayList wifiZones;

    @Nullable
    public ProtagCard toProtag() {
        ProtagCard protag;
        if (ProtagCard.ProtagType.values()[protagType].equals(ProtagCard.ProtagType.G1)) {
            protag = new RfcommConnection(macAddress);
        } else if (ProtagCard.ProtagType.values()[protagType].equals(ProtagCard.ProtagType.DUET)) {
            protag = new DuetProtag(macAddress);
        } else if (ProtagCard.ProtagType.values()[protagType].equals(ProtagCard.ProtagType.ELITE)) {
            protag = new EliteProtag(macAddress);
        } else {
            // Any type other than G1, DUET or ELITE yields null rather than a card.
            return null;
        }
        protag.setName(protagName);
        protag.setStatus(ProtagCard.ProtagStatus.values()[status]);
        protag.setCategory(ProtagCard.ItemCategory.values()[itemType]);
        protag.setWifiNetworks(wifiZones);
        protag.setOutOfRangeAlarmEnabled(alarmNotification);

        if (protag.getType() == ProtagCard.ProtagType.DUET) {
            ((DuetProtag) protag).setBuzzInWifiZone(buzzInWifiZone);
        }

        // A stored value of 0 or below means no known date and clears it.
        if (lastKnownDate > 0) {
            protag.setLastKnownLocationDate(DateTime.forInstant(lastKnownDate, TimeZone.getDefault()));
        } else {
            protag.setLastKnownLocationDate(null);
        }

        // A location is set even if no position was ever stored. In that case it sits at latitude
        // 0, longitude 0.
        Location location = new Location("network");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        protag.setLastKnownLocation(location);

        return protag;
    }
}
