// Stand-in for maps-utils' clustering algorithm (goes with the Maps stand-in, since the Maps
// client is served only for AndroidX here): holds the items and groups them for a zoom level.
// Taking the items in the order they were added, each item not yet grouped starts a group at its
// position and takes every other ungrouped item lying within a square of 100 dp around it at the
// given zoom (Web Mercator).
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Algorithm<T extends ClusterItem> {

    private static final double MAX_DISTANCE_DP = 100.0;
    private static final double WORLD_SIZE_DP = 256.0;

    private final List<T> items = new ArrayList<>();

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    public Collection<T> getItems() {
        return new ArrayList<>(items);
    }

    public Set<? extends Cluster<T>> getClusters(float zoom) {
        // Side of the search square as a fraction of the world's width.
        double span = MAX_DISTANCE_DP / (WORLD_SIZE_DP * Math.pow(2, Math.floor(zoom)));
        Set<Group<T>> clusters = new LinkedHashSet<>();
        boolean[] grouped = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            LatLng center = items.get(i).getPosition();
            Group<T> cluster = new Group<>(center);
            for (int j = i; j < items.size(); j++) {
                LatLng position = items.get(j).getPosition();
                if (!grouped[j]
                        && Math.abs(worldX(position) - worldX(center)) <= span / 2
                        && Math.abs(worldY(position) - worldY(center)) <= span / 2) {
                    grouped[j] = true;
                    cluster.items.add(items.get(j));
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

    /** A group at the position of its first item, with the items it took. */
    private static class Group<T extends ClusterItem> implements Cluster<T> {

        private final LatLng center;
        private final List<T> items = new ArrayList<>();

        Group(LatLng center) {
            this.center = center;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
