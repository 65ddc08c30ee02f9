// Stand-in for Google Maps' OnMapReadyCallback (the Maps client is served only for AndroidX
// here): called with the map once it can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
