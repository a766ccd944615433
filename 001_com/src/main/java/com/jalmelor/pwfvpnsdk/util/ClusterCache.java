package com.jalmelor.pwfvpnsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalmelor.pwfvpnsdk.preferences.ClusterPreferences;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.util.List;

/**
 * The cluster list from the init call and the cluster to connect to: the chosen one, or the first
 * of the list while selection is automatic.
 */
public class ClusterCache {

    /** Automatic selection forgets the chosen cluster. */
    public static void setAutoSelect(Context context, boolean autoSelect) {
        if (autoSelect) ClusterPreferences.setSelectedCluster(context, null);
    }

    /** When the cluster list was last fetched, 0 if never. */
    public static long getLastFetchTime(Context context) {
        return ClusterPreferences.getClustersTimestamp(context);
    }

    public static void saveInitResponse(Context context, InitResponse response) {
        ClusterPreferences.setClusters(context, response.getResult().getClusters());
        ClusterPreferences.setClustersTimestamp(context, System.currentTimeMillis());
    }

    /**
     * The chosen cluster as it stands in the current list, or the first cluster while selection
     * is automatic; null with no clusters.
     */
    public static InitResponse.Cluster getCluster(Context context) {
        List<InitResponse.Cluster> clusters = ClusterPreferences.getClusters(context);
        InitResponse.Cluster selected = ClusterPreferences.getSelectedCluster(context);
        if (selected != null) {
            for (InitResponse.Cluster cluster : clusters) {
                if (cluster.getName() != null && cluster.getName().equals(selected.getName())) return cluster;
            }
            return selected;
        }
        return clusters.isEmpty() ? null : clusters.get(0);
    }

    /** Whether the device has a connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager != null ? manager.getActiveNetworkInfo() : null;
        return active != null && active.isConnected();
    }
}
