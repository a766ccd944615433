package com.pelrino.maps.clustering;

import static org.junit.Assert.assertEquals;

import com.pelrino.maps.interfaces.Cluster;
import com.pelrino.maps.interfaces.ClusterItem;
import com.pelrino.maps.wrapper.LatLngWrapper;
import com.pelrino.protag.util.GcjOffsetConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The map's rules: tags near each other on screen group into one cluster; China's maps take GCJ-02 positions. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    private static ClusterItem at(final double lat, final double lng) {
        return new ClusterItem() {
            public LatLngWrapper getPosition() { return new LatLngWrapper(lat, lng); }
            public Cluster getFakeCluster() { return null; }
            public int getMarkerStyle() { return 0; }
        };
    }

    @Test
    public void tagsCloseOnScreenGroupAndSplitWhenZoomedIn() {
        // two tags 100 m apart in one street, one 5 km away
        List<ClusterItem> tags = Arrays.asList(at(1.2903, 103.8519), at(1.2912, 103.8519), at(1.3350, 103.8519));
        List<Cluster> far = ClusterManager.computeClusters(tags, 14);
        assertEquals(2, far.size());
        assertEquals(2, far.get(0).getSize());
        assertEquals(1, far.get(1).getSize());
        assertEquals(3, ClusterManager.computeClusters(tags, 18).size());
        assertEquals(1, ClusterManager.computeClusters(tags, 3).size());
    }

    @Test
    public void wgs84PositionsInBeijingMoveToGcj02() {
        LatLngWrapper gcj = GcjOffsetConverter.toGcjLatLng(39.9087, 116.3975);
        assertEquals(39.91010, gcj.latitude, 0.00005);
        assertEquals(116.40374, gcj.longitude, 0.00005);
    }
}
