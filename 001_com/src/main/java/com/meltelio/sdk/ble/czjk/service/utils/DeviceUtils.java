package com.meltelio.sdk.ble.czjk.service.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Hex conversions of the wristband protocol and the phone details sent with the SDK requests.
 */
public class DeviceUtils {

    /** The SDK's version, sent with its server requests. */
    public static String getVersion() {
        return "1.0";
    }

    /** Bytes as space-separated two-digit hex, e.g. {0x83, 0x0f} gives "83 0f". */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    /** "2f" gives 47. */
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /** Hex digits as ASCII text, e.g. "56312e30" gives "V1.0"; zero bytes are dropped. */
    public static String hexToString(String hex) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            int c = Integer.parseInt(hex.substring(i, i + 2), 16);
            if (c != 0) {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }

    public static String getDeviceId() {
        return Build.SERIAL;
    }

    public static String getPhoneId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneOs(Context context) {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** Day of the week with Sunday as 0 and Saturday as 6. */
    public static int getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** Appends a line to dir/file on the external storage; a failed write is dropped. */
    public static void writeLogFile(String text, String dir, String file) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (file == null || file.length() == 0 || (!folder.isDirectory() && !folder.mkdirs())) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(folder, file), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            // logging must never break the service
        }
    }
}
