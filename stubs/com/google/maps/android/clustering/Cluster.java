// Stand-in for maps-utils' Cluster (goes with the Maps stand-in, since the Maps client is served
// only for AndroidX here): a group of items drawn at one position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
