package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;
import com.jalmelor.pwfvpnsdk.util.ClusterCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chooses the VPN server to connect to: the servers of the current cluster in their order,
 * skipping the black-listed ones (servers that gave no connectivity). A retry moves on to the next
 * server; with none left there is no current server.
 */
public class VPNReconnectStrategy {
    private final Context context;
    private final Set<String> blackList = new HashSet<>();
    private List<String> servers = new ArrayList<>();
    private int retryIndex;
    private String currentServer;

    public VPNReconnectStrategy(Context context) {
        this.context = context;
    }

    public synchronized void resetRetryValues() {
        retryIndex = 0;
    }

    /** Reads the servers of the cluster to connect to. */
    public synchronized void reFetchClusterList() {
        InitResponse.Cluster cluster = ClusterCache.getCluster(context);
        servers = cluster != null && cluster.getServers() != null ? new ArrayList<>(cluster.getServers()) : new ArrayList<String>();
    }

    /** Picks the first server from the retry position on that is not black-listed. */
    public synchronized void prepareServerForConnection() {
        currentServer = null;
        for (int i = retryIndex; i < servers.size(); i++) {
            if (!blackList.contains(servers.get(i))) {
                retryIndex = i;
                currentServer = servers.get(i);
                return;
            }
        }
        retryIndex = servers.size();
    }

    /** Moves on to the server after the current one. */
    synchronized void nextServer() {
        retryIndex++;
        prepareServerForConnection();
    }

    public synchronized String getCurrentServerName() {
        return currentServer;
    }

    public synchronized void blackListCurrentServer() {
        if (currentServer != null) blackList.add(currentServer);
    }

    public synchronized void resetServersBlackList() {
        blackList.clear();
    }
}
