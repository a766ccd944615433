package com.pelrino.maps.clustering.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.maps.clustering.ClusterManager;
import com.pelrino.maps.interfaces.Cluster;
import com.pelrino.maps.interfaces.ClusterItem;
import com.pelrino.maps.ui.IconGenerator;
import com.pelrino.maps.wrapper.MapMarkerOptionsWrapper;
import com.pelrino.maps.wrapper.MapMarkerWrapper;
import com.pelrino.maps.wrapper.MapWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per cluster: a disc in the cluster's style, with the item count for two items or
 * more.
 */
public class DefaultClusterRenderer {
    private final MapWrapper map;
    private final ClusterManager clusterManager;
    private final IconGenerator iconGenerator;
    private final List<Cluster> clusters = new ArrayList<>();
    private final List<MapMarkerWrapper> markers = new ArrayList<>();

    public DefaultClusterRenderer(@NonNull Context context, @NonNull MapWrapper map, @NonNull ClusterManager clusterManager) {
        this.map = map;
        this.clusterManager = clusterManager;
        this.iconGenerator = new IconGenerator(context);
    }

    /**
     * Replaces the markers shown by those of the given clusters.
     */
    public void render(@NonNull List<Cluster> newClusters) {
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        clusters.clear();
        markers.clear();
        for (Cluster cluster : newClusters) {
            iconGenerator.setStyle(getStyle(cluster));
            MapMarkerOptionsWrapper options = new MapMarkerOptionsWrapper().position(cluster.getPosition());
            options.icon(iconGenerator.makeIcon(cluster.getSize() > 1 ? "" + cluster.getSize() : ""));
            options.anchor(0.5f, 0.5f);
            MapMarkerWrapper marker = map.addMarker(options);
            if (marker == null) {
                continue;
            }
            if (cluster.getSize() > 1) {
                clusterManager.getClusterMarkerCollection().add(marker);
            } else {
                clusterManager.getMarkerCollection().add(marker);
            }
            clusters.add(cluster);
            markers.add(marker);
        }
    }

    /**
     * The marker showing the cluster, or showing the same items (a single item's own cluster).
     */
    @Nullable
    public MapMarkerWrapper getMarker(@NonNull Cluster cluster) {
        int index = clusters.indexOf(cluster);
        if (index < 0) {
            for (int i = 0; i < clusters.size(); i++) {
                if (clusters.get(i).getItems().containsAll(cluster.getItems())) {
                    index = i;
                    break;
                }
            }
        }
        return index < 0 ? null : markers.get(index);
    }

    @Nullable
    public Cluster getCluster(@NonNull MapMarkerWrapper marker) {
        int index = markers.indexOf(marker);
        return index < 0 ? null : clusters.get(index);
    }

    /**
     * The most urgent style of its items: lost, then online, then offline.
     */
    public int getStyle(@NonNull Cluster cluster) {
        int style = IconGenerator.STYLE_OFFLINE;
        for (Object item : cluster.getItems()) {
            style = Math.max(style, ((ClusterItem) item).getMarkerStyle());
        }
        return style;
    }
}
