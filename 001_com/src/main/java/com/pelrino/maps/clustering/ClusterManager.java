package com.pelrino.maps.clustering;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelrino.maps.Logger;
import com.pelrino.maps.clustering.view.DefaultClusterRenderer;
import com.pelrino.maps.interfaces.Cluster;
import com.pelrino.maps.interfaces.ClusterItem;
import com.pelrino.maps.wrapper.CameraPositionWrapper;
import com.pelrino.maps.wrapper.LatLngWrapper;
import com.pelrino.maps.wrapper.MapMarkerWrapper;
import com.pelrino.maps.wrapper.MapWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Groups the items that would overlap on the map at its zoom into clusters and shows one marker
 * per cluster (DefaultClusterRenderer). Items closer than CLUSTER_DISTANCE map pixels (of a
 * 256-pixel world tile, at the current zoom) to a cluster's first item join that cluster. Clicks on
 * a marker go to the cluster listener, or to the item listener for a single item.
 */
public class ClusterManager implements MapWrapper.OnCameraChangeListener, MapWrapper.OnMarkerClickListener,
        MapWrapper.OnInfoWindowClickListener {

    public interface OnClusterClickListener {
        boolean onClusterClick(Cluster cluster);
    }

    public interface OnClusterItemClickListener {
        boolean onClusterItemClick(ClusterItem item);
    }

    /**
     * The markers of one kind the renderer shows.
     */
    public static class MarkerCollection {
        private final List<MapMarkerWrapper> markers = new ArrayList<>();

        @NonNull
        public Collection<MapMarkerWrapper> getMarkers() {
            return new ArrayList<>(markers);
        }

        public void add(@NonNull MapMarkerWrapper marker) {
            markers.add(marker);
        }

        public void clear() {
            for (MapMarkerWrapper marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }

    static final double CLUSTER_DISTANCE = 60;

    private final MapWrapper map;
    private final DefaultClusterRenderer renderer;
    private final MarkerCollection markerCollection = new MarkerCollection();
    private final MarkerCollection clusterMarkerCollection = new MarkerCollection();
    private final List<ClusterItem> items = new ArrayList<>();
    @Nullable
    private OnClusterClickListener clusterClickListener;
    @Nullable
    private OnClusterItemClickListener clusterItemClickListener;
    private float clusteredZoom = -1;

    public ClusterManager(@NonNull Context context, @NonNull MapWrapper map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer(context, map, this);
    }

    @NonNull
    public DefaultClusterRenderer getRenderer() {
        return renderer;
    }

    public void setOnClusterClickListener(@Nullable OnClusterClickListener listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(@Nullable OnClusterItemClickListener listener) {
        clusterItemClickListener = listener;
    }

    /**
     * Markers of single items.
     */
    @NonNull
    public MarkerCollection getMarkerCollection() {
        return markerCollection;
    }

    /**
     * Markers of clusters of two items or more.
     */
    @NonNull
    public MarkerCollection getClusterMarkerCollection() {
        return clusterMarkerCollection;
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(@NonNull Collection<ClusterItem> newItems) {
        items.addAll(newItems);
    }

    /**
     * Groups the items at the map's present zoom and shows them.
     */
    public void cluster() {
        clusteredZoom = map.getCurrentZoomLevel();
        renderer.render(computeClusters(items, clusteredZoom));
    }

    @NonNull
    static List<Cluster> computeClusters(@NonNull List<ClusterItem> items, float zoom) {
        double scale = 256 * Math.pow(2, zoom);
        List<StaticCluster> clusters = new ArrayList<>();
        List<double[]> anchors = new ArrayList<>();
        for (ClusterItem item : items) {
            double[] point = toWorldPoint(item.getPosition(), scale);
            StaticCluster target = null;
            for (int i = 0; i < clusters.size(); i++) {
                double[] anchor = anchors.get(i);
                if (Math.hypot(point[0] - anchor[0], point[1] - anchor[1]) <= CLUSTER_DISTANCE) {
                    target = clusters.get(i);
                    break;
                }
            }
            if (target == null) {
                target = new StaticCluster();
                clusters.add(target);
                anchors.add(point);
            }
            target.add(item);
        }
        return new ArrayList<Cluster>(clusters);
    }

    /**
     * Web Mercator position in pixels of a world that is scale pixels wide.
     */
    @NonNull
    static double[] toWorldPoint(@NonNull LatLngWrapper position, double scale) {
        double x = (position.longitude + 180) / 360 * scale;
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, position.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        return new double[]{x, y};
    }

    @Override
    public void onCameraChange(CameraPositionWrapper cameraPosition) {
        if (map.getCurrentZoomLevel() != clusteredZoom) {
            Logger.v(this, "zoom changed, clustering again");
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(MapMarkerWrapper marker) {
        Cluster cluster = renderer.getCluster(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getSize() == 1 && clusterItemClickListener != null) {
            return clusterItemClickListener.onClusterItemClick((ClusterItem) cluster.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onInfoWindowClick(MapMarkerWrapper marker) {
        onMarkerClick(marker);
    }
}
