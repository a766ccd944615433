package com.meltelio.sdk.ble.czjk.service.utils;

/**
 * Reads a BLE advertisement (scan record): a run of [length][type][data] structures.
 */
public class AdvertParser {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;

    /**
     * True when the record's structures are well formed and, with a filter, one of them holds the
     * filter's bytes. With nameRequired the record must also carry a local name.
     */
    public static boolean isValidAdvert(byte[] scanRecord, byte[] filter, boolean nameRequired) {
        if (scanRecord == null) {
            return false;
        }
        boolean filterFound = filter == null;
        int i = 0;
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            if (i + length >= scanRecord.length) {
                return false;
            }
            if (!filterFound && contains(scanRecord, i + 2, i + 1 + length, filter)) {
                filterFound = true;
            }
            i += length + 1;
        }
        return filterFound && (!nameRequired || parseName(scanRecord) != null);
    }

    /** The complete local name, else the shortened one, else null. */
    public static String parseName(byte[] scanRecord) {
        String shortName = null;
        int i = 0;
        while (i < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            if (i + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            if (type == TYPE_COMPLETE_NAME || type == TYPE_SHORT_NAME) {
                String name = new String(scanRecord, i + 2, length - 1, java.nio.charset.StandardCharsets.UTF_8);
                if (type == TYPE_COMPLETE_NAME) {
                    return name;
                }
                shortName = name;
            }
            i += length + 1;
        }
        return shortName;
    }

    private static boolean contains(byte[] record, int from, int to, byte[] part) {
        for (int start = from; start + part.length <= to; start++) {
            int k = 0;
            while (k < part.length && record[start + k] == part[k]) {
                k++;
            }
            if (k == part.length) {
                return true;
            }
        }
        return false;
    }
}
