// Stand-in for maps-utils' NonHierarchicalDistanceBasedAlgorithm (goes with the Maps stand-in,
// since the Maps client is served only for AndroidX here). Taking the items in the order they
// were added, each item not yet grouped starts a cluster at its position and takes every other
// ungrouped item lying within a square of 100 dp around it at the given zoom (Web Mercator).
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    private static final double MAX_DISTANCE_DP = 100.0;
    private static final double WORLD_SIZE_DP = 256.0;

    private final List<T> items = new ArrayList<>();

    @Override
    public void addItem(T item) {
        items.add(item);
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(float zoom) {
        // Side of the search square as a fraction of the world's width.
        double span = MAX_DISTANCE_DP / (WORLD_SIZE_DP * Math.pow(2, Math.floor(zoom)));
        Set<StaticCluster<T>> clusters = new LinkedHashSet<>();
        boolean[] grouped = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            LatLng center = items.get(i).getPosition();
            StaticCluster<T> cluster = new StaticCluster<>(center);
            for (int j = i; j < items.size(); j++) {
                LatLng position = items.get(j).getPosition();
                if (!grouped[j]
                        && Math.abs(worldX(position) - worldX(center)) <= span / 2
                        && Math.abs(worldY(position) - worldY(center)) <= span / 2) {
                    grouped[j] = true;
                    cluster.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private static double worldX(LatLng position) {
        return position.longitude / 360.0 + 0.5;
    }

    private static double worldY(LatLng position) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, position.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
