// Stand-in for maps-utils' ClusterItem (goes with the Maps stand-in, since the Maps client is
// served only for AndroidX here): an item the ClusterManager places on the map.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
