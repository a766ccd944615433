package com.pelrino.protag.managers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.protag.bluetooth.connection.ProtagCard;
import com.pelrino.protag.ui.ProtagUiHelper;
import com.pelrino.protag.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi zones: networks (SSIDs in double quotes, as Android gives them) where a tag's
 * out-of-range alarm stays silent. While the phone is on one of a tag's networks the tag's status
 * is WIFIZONE, otherwise NORMAL; a LOST tag keeps its status.
 */
public class WifiZoneManager {

    public interface wifiZoneDialogCallback {
        void onWifiZonesSelected(@NonNull ArrayList wifiZones);
    }

    private static WifiZoneManager instance;

    private WifiZoneManager() {
    }

    public static synchronized WifiZoneManager getInstance() {
        if (instance == null) {
            instance = new WifiZoneManager();
        }
        return instance;
    }

    @Nullable
    private WifiManager getWifiManager() {
        return (WifiManager) AppContext.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        WifiManager wifiManager = getWifiManager();
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The quoted SSID of the network the phone is on, or null when it is on none.
     */
    @Nullable
    public String getCurrentNetwork() {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1 || info.getSSID() == null) {
            return null;
        }
        return quote(info.getSSID());
    }

    @NonNull
    private static String quote(@NonNull String ssid) {
        return ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1 ? ssid : "\"" + ssid + "\"";
    }

    public void checkWifiZone() {
        if (!CardManager.isInitialized()) {
            return;
        }
        String network = getCurrentNetwork();
        for (ProtagCard card : (List<ProtagCard>) CardManager.getInstance().getCards()) {
            if (card.getStatus() == ProtagCard.ProtagStatus.LOST) {
                continue;
            }
            boolean inZone = network != null && card.hasWifiNetworks() && card.selectWifiNetwork(network);
            card.setStatus(inZone ? ProtagCard.ProtagStatus.WIFIZONE : ProtagCard.ProtagStatus.NORMAL);
        }
    }

    /**
     * Lets the user tick the networks of a zone among those the phone knows, the current one and
     * the zone's present ones.
     */
    public void showWifiZoneDialog(@NonNull Activity activity, @Nullable ArrayList current, @NonNull final wifiZoneDialogCallback callback) {
        final ArrayList<String> networks = new ArrayList<>();
        WifiManager wifiManager = getWifiManager();
        List<WifiConfiguration> configured = null;
        try {
            configured = wifiManager == null ? null : wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            ProtagLog.logWarning(this, "no access to the configured networks: " + e);
        }
        if (configured != null) {
            for (WifiConfiguration configuration : configured) {
                if (configuration.SSID != null && !networks.contains(quote(configuration.SSID))) {
                    networks.add(quote(configuration.SSID));
                }
            }
        }
        String network = getCurrentNetwork();
        if (network != null && !networks.contains(network)) {
            networks.add(network);
        }
        if (current != null) {
            for (Object zone : current) {
                if (!networks.contains(quote((String) zone))) {
                    networks.add(quote((String) zone));
                }
            }
        }

        final boolean[] checked = new boolean[networks.size()];
        String[] labels = new String[networks.size()];
        for (int i = 0; i < networks.size(); i++) {
            checked[i] = current != null && current.contains(networks.get(i));
            labels[i] = networks.get(i).substring(1, networks.get(i).length() - 1);
        }

        ProtagUiHelper.createDialogBuilder(activity)
                .setTitle(R.string.select_wifi_zones)
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList selected = new ArrayList();
                        for (int i = 0; i < networks.size(); i++) {
                            if (checked[i]) {
                                selected.add(networks.get(i));
                            }
                        }
                        callback.onWifiZonesSelected(selected);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
