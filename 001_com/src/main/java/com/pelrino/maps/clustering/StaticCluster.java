package com.pelrino.maps.clustering;

import android.support.annotation.NonNull;

import com.pelrino.maps.interfaces.Cluster;
import com.pelrino.maps.interfaces.ClusterItem;
import com.pelrino.maps.wrapper.LatLngWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster made by ClusterManager: its items and the mean of their positions.
 */
class StaticCluster implements Cluster {
    private final List<ClusterItem> items = new ArrayList<>();

    void add(@NonNull ClusterItem item) {
        items.add(item);
    }

    @Override
    public LatLngWrapper getPosition() {
        double latitude = 0;
        double longitude = 0;
        for (ClusterItem item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLngWrapper(latitude / items.size(), longitude / items.size());
    }

    @Override
    public Collection getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public int getSize() {
        return items.size();
    }
}
