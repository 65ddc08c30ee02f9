// Stand-in for maps-utils' DefaultClusterRenderer (goes with the Maps stand-in, since the Maps
// client is served only for AndroidX here): puts one marker on the map per cluster drawn as a
// cluster, else one per item, replacing the markers of the previous clustering. Marker options
// come with the position (and, for an item, its title and snippet) filled before the hooks run.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final GoogleMap map;
    private final Map<Marker, T> itemsByMarker = new HashMap<>();
    private final Map<T, Marker> markersByItem = new HashMap<>();
    private final Map<Marker, Cluster<T>> clustersByMarker = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Called by the ClusterManager with the new clustering. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                Marker marker = map.addMarker(markerOptions);
                clustersByMarker.put(marker, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition())
                            .title(item.getTitle()).snippet(item.getSnippet());
                    onBeforeClusterItemRendered(item, markerOptions);
                    Marker marker = map.addMarker(markerOptions);
                    itemsByMarker.put(marker, item);
                    markersByItem.put(item, marker);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    /** Called by the ClusterManager when this renderer is replaced: its markers leave the map. */
    public void onRemove() {
        for (Marker marker : itemsByMarker.keySet()) {
            marker.remove();
        }
        for (Marker marker : clustersByMarker.keySet()) {
            marker.remove();
        }
        itemsByMarker.clear();
        markersByItem.clear();
        clustersByMarker.clear();
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** The item a marker stands for, null for a cluster marker or an unknown one. */
    public T getClusterItem(Marker marker) {
        return itemsByMarker.get(marker);
    }

    /** The cluster a marker stands for, null for an item marker or an unknown one. */
    public Cluster<T> getCluster(Marker marker) {
        return clustersByMarker.get(marker);
    }

    /** The marker of an item drawn on its own, null otherwise. */
    public Marker getMarker(T item) {
        return markersByItem.get(item);
    }
}
