/*
 * Maps a ProtagCard to a flat JSONObject and back, storing enums as ordinals and dates as
 * milliseconds in the default time zone. toJson first reads every field, replacing absent values
 * with 0, false or an empty string, and then writes each one under a fixed KEY_ name. fromJson
 * reads the same keys and builds the concrete card class from KEY_PROTAG_TYPE and KEY_MAC_ADDRESS,
 * applying each other key only if it is present. Because of those defaults, a round trip turns a
 * missing location into one at 0, 0, while a date of 0 reads back as none.
 */
package com.pelrino.protag.util;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.DuetProtag;
import com.pelrino.protag.bluetooth.connection.EliteProtag;
import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.bluetooth.connection.RfcommConnection;
import com.pelrino.protag.managers.ProtagLog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtagJsonConverter {
    @NonNull
    public static JSONObject toJson(@NonNull ProtagCard protag) {
        String name = protag.getName();
        int status = protag.getStatus().ordinal();
        String mac = protag.getMacAddress();
        int itemType = protag.getCategory().ordinal();
        int type = protag.getType().ordinal();
        boolean oorAlarm = protag.isOutOfRangeAlarmEnabled();
        // Only DUET cards carry this flag. Every other type writes false.
        boolean buzzZone = false;
        if (protag.getType() == ProtagCard.ProtagType.DUET) {
            buzzZone = ((DuetProtag) protag).isBuzzInWifiZone();
        }
        // 0 stands for no date. fromJson turns any value of 0 or less back into a null date.
        long locationDate = 0;
        if (protag.getLastKnownLocationDate() != null) {
            locationDate = protag.getLastKnownLocationDate().getMilliseconds(TimeZone.getDefault());
        }
        double lat = 0;
        double lon = 0;
        if (protag.getLastKnownLocation() != null) {
            lat = protag.getLastKnownLocation().getLatitude();
            lon = protag.getLastKnownLocation().getLongitude();
        }
        JSONArray wifiStrings = new JSONArray();
        for (String wifi : (List<String>) protag.getWifiNetworks()) {
            wifiStrings.put(wifi);
        }
        // imageUrl may be null, and JSONObject.put with a null value removes the key. fromJson
        // then skips the whole image block, since it needs all three image keys.
        String imageUrl = protag.getImageUrl();
        String imagePath = "";
        if (protag.getImageFilePath() != null) {
            imagePath = protag.getImageFilePath();
        }
        long imageDate = 0;
        if (protag.getImageTimestamp() != null) {
            imageDate = protag.getImageTimestamp().getMilliseconds(TimeZone.getDefault());
        }
        boolean highlighted = protag.isHighlighted();

        JSONObject json;
        try {
            json = new JSONObject();
            json.put("KEY_PROTAG_NAME", name);
            json.put("KEY_PROTAG_TYPE", type);
            json.put("KEY_ITEM_TYPE", itemType);
            json.put("KEY_PROTAG_STATUS", status);
            json.put("KEY_MAC_ADDRESS", mac);
            json.put("KEY_ALARM_NOTIFICATION", oorAlarm);
            json.put("KEY_BUZZ_IN_WIFIZONE", buzzZone);
            json.put("KEY_LAST_KNOWN_DATE", locationDate);
            json.put("KEY_LATITUDE", lat);
            json.put("KEY_LONGITUDE", lon);
            json.put("KEY_WIFIZONES", wifiStrings);
            json.put("KEY_IMAGE_URL", imageUrl);
            json.put("KEY_IMAGE_LOCAL_FILE_PATH", imagePath);
            json.put("KEY_IMAGE_DATE_CREATE", imageDate);
            // The highlighted flag is stored under this key, and fromJson reads it back from the
            // same key.
            json.put("KEY_SHOULD_UPDATE_SERVER_IF_MISSING_FROM_PULL", highlighted);
        } catch (Exception e) {
            // If any put throws, for example on a NaN coordinate, the result is an empty object.
            // fromJson rejects that object because KEY_PROTAG_TYPE is missing.
            json = new JSONObject();
        }
        return json;
    }
    @Nullable
    public static ProtagCard fromJson(@NonNull JSONObject json) {
        ProtagCard protag;
        try {
            // Type and MAC are the only required keys. Any other field that is absent keeps the
            // card's own default, except the location date, which is reset to null.
            if (!json.has("KEY_PROTAG_TYPE") || !json.has("KEY_MAC_ADDRESS")) {
                return null;
            }
            int type = json.getInt("KEY_PROTAG_TYPE");
            String macAddress = json.getString("KEY_MAC_ADDRESS");

            // KEY_PROTAG_TYPE is an ordinal. An out-of-range value throws inside the try, and the
            // catch logs it and returns null.
            switch (ProtagCard.ProtagType.values()[type]) {
                case G1:
                    protag = new RfcommConnection(macAddress);
                    break;
                case DUET:
                    protag = new DuetProtag(macAddress);
                    break;
                case ELITE:
                    protag = new EliteProtag(macAddress);
                    break;
                default:
                    return null;
            }

            if (json.has("KEY_PROTAG_NAME")) {
                protag.setName(json.getString("KEY_PROTAG_NAME"));
            }
            if (json.has("KEY_PROTAG_STATUS")) {
                protag.setStatus(ProtagCard.ProtagStatus.values()[json.getInt("KEY_PROTAG_STATUS")]);
            }
            if (json.has("KEY_ITEM_TYPE")) {
                protag.setCategory(ProtagCard.ItemCategory.values()[json.getInt("KEY_ITEM_TYPE")]);
            }
            if (json.has("KEY_WIFIZONES")) {
                final JSONArray wifis = json.getJSONArray("KEY_WIFIZONES");
                final List<String> wifiList = new ArrayList<>();

                for (int i = 0; i < wifis.length(); i++) {
                    wifiList.add(wifis.getString(i));
                }
                protag.setWifiNetworks(wifiList);
            }
            if (json.has("KEY_ALARM_NOTIFICATION")) {
                protag.setOutOfRangeAlarmEnabled(json.getBoolean("KEY_ALARM_NOTIFICATION"));
            }
            // The buzz flag is ignored for non-DUET cards, matching toJson, which writes false for
            // them.
            if (json.has("KEY_BUZZ_IN_WIFIZONE") && protag.getType() == ProtagCard.ProtagType.DUET) {
                ((DuetProtag) protag).setBuzzInWifiZone(json.getBoolean("KEY_BUZZ_IN_WIFIZONE"));
            }
            if (json.has("KEY_LAST_KNOWN_DATE") && json.getLong("KEY_LAST_KNOWN_DATE") > 0) {
                protag.setLastKnownLocationDate(DateTime.forInstant(json.getLong("KEY_LAST_KNOWN_DATE"), TimeZone.getDefault()));
            } else {
                protag.setLastKnownLocationDate(null);
            }
            // Both coordinates must be present. A location written as 0, 0 is restored as a real
            // Location at 0, 0.
            if (json.has("KEY_LATITUDE") && json.has("KEY_LONGITUDE")) {
                Location location = new Location("network");
                location.setLatitude(json.getDouble("KEY_LATITUDE"));
                location.setLongitude(json.getDouble("KEY_LONGITUDE"));
                protag.setLastKnownLocation(location);
            }
            // The image is restored only when the URL, path and date keys all exist and the date
            // is above 0. A card written with no image timestamp (date 0) therefore gets no image.
            if (json.has("KEY_IMAGE_URL") && json.has("KEY_IMAGE_LOCAL_FILE_PATH") && json.has("KEY_IMAGE_DATE_CREATE")) {
                long time = json.getLong("KEY_IMAGE_DATE_CREATE");
                if (time > 0) {
                    final DateTime date = DateTime.forInstant(time, TimeZone.getDefault());
                    protag.setImageUrlAndFilePath(
                            json.getString("KEY_IMAGE_URL"),
                            json.getString("KEY_IMAGE_LOCAL_FILE_PATH"),
                            date);
                }
            }
            if (json.has("KEY_SHOULD_UPDATE_SERVER_IF_MISSING_FROM_PULL")) {
                protag.setHighlighted(json.getBoolean("KEY_SHOULD_UPDATE_SERVER_IF_MISSING_FROM_PULL"));
            }

        } catch (Exception e) {
            // Any parse error, such as a wrong value type or an out-of-range ordinal, discards the
            // partly built card.
            ProtagLog.logError(ProtagJsonConverter.class, "fromJSON error: " + e);
            return null;
        }
        return protag;
    }
}
