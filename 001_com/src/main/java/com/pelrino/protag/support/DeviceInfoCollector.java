package com.pelrino.protag.support;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.managers.AppPreferences;
import com.pelrino.protag.managers.CardManager;
import com.pelrino.protag.managers.LocationHelper;
import com.pelrino.protag.managers.ServerManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The parts of a support report that the library knows: its tags and settings, this phone's
 * Bluetooth and location, and the app's log.
 */
public class DeviceInfoCollector {
    private static final int MAX_LOG_LINES = 500;

    private final Context context;

    public DeviceInfoCollector(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public String getAppInfo() {
        StringBuilder info = new StringBuilder();
        info.append("Activated: ").append(ServerManager.getInstance().hasToken()).append('\n');
        info.append("Tutorial: ").append(AppPreferences.getInstance().isTutorialCompleted() ? "completed" : AppPreferences.getInstance().getTutorialStep().name()).append('\n');
        info.append("Classic interface: ").append(AppPreferences.getInstance().isChoiceOfInterface()).append('\n');
        List<ProtagCard> cards = (List<ProtagCard>) CardManager.getInstance().getCards();
        info.append("Tags: ").append(cards.size()).append(", connected: ").append(CardManager.getInstance().getConnectedCount());
        for (ProtagCard card : cards) {
            info.append('\n').append(card.getType().name()).append(' ').append(card.getMacAddress())
                    .append(' ').append(card.getStatus().name()).append(' ').append(card.getConnectionState().name())
                    .append(" battery ").append(card.getBatteryLevel());
        }
        return info.toString();
    }

    /**
     * The app's recent log lines; empty when the log cannot be read.
     */
    @NonNull
    public String getLogInfo() {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "-t", "" + MAX_LOG_LINES});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            log.append("log not available: ").append(e.getMessage());
        }
        return log.toString();
    }

    @NonNull
    public String getDeviceInfo() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        StringBuilder info = new StringBuilder();
        info.append("Bluetooth: ").append(adapter == null ? "none" : adapter.isEnabled() ? "on" : "off").append('\n');
        info.append("Bluetooth LE: ").append(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)).append('\n');
        info.append("Location services: ").append(LocationHelper.getInstance().isLocationServiceEnabled()).append('\n');
        info.append("Network: ").append(ServerManager.isNetworkAvailable());
        return info.toString();
    }
}
