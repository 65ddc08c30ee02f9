// Stand-in for Google Maps' CameraUpdate (the Maps client is served only for AndroidX here): a
// camera move, either to a position and zoom or to fit bounds with a padding in pixels (the zoom
// for bounds is worked out by the map, which knows its size).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
