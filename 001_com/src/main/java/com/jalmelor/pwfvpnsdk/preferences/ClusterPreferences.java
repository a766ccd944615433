package com.jalmelor.pwfvpnsdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server clusters from the last init call, when they were fetched, and the cluster the
 * user chose (none while selection is automatic).
 */
public class ClusterPreferences {
    private static final String PREFS = "pwf_clusters";
    private static final String CLUSTERS = "clusters";
    private static final String TIMESTAMP = "clusters_timestamp";
    private static final String SELECTED = "selected_cluster";
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored clusters; an empty list before the first init. */
    public static List<InitResponse.Cluster> getClusters(Context context) {
        String json = prefs(context).getString(CLUSTERS, null);
        List<InitResponse.Cluster> clusters = null;
        if (json != null) {
            try {
                clusters = gson.fromJson(json, new TypeToken<List<InitResponse.Cluster>>() {}.getType());
            } catch (JsonParseException e) {
                clusters = null;
            }
        }
        return clusters != null ? clusters : new ArrayList<InitResponse.Cluster>();
    }

    public static void setClusters(Context context, List<InitResponse.Cluster> clusters) {
        prefs(context).edit().putString(CLUSTERS, gson.toJson(clusters)).commit();
    }

    public static long getClustersTimestamp(Context context) {
        return prefs(context).getLong(TIMESTAMP, 0);
    }

    public static void setClustersTimestamp(Context context, long timestamp) {
        prefs(context).edit().putLong(TIMESTAMP, timestamp).commit();
    }

    /** The chosen cluster, or null while selection is automatic. */
    public static InitResponse.Cluster getSelectedCluster(Context context) {
        String json = prefs(context).getString(SELECTED, null);
        return json == null ? null : gson.fromJson(json, InitResponse.Cluster.class);
    }

    /** Null returns to automatic selection. */
    public static void setSelectedCluster(Context context, InitResponse.Cluster cluster) {
        if (cluster == null) prefs(context).edit().remove(SELECTED).commit();
        else prefs(context).edit().putString(SELECTED, gson.toJson(cluster)).commit();
    }

    public static boolean isClusterSelected(Context context) {
        return prefs(context).contains(SELECTED);
    }
}
