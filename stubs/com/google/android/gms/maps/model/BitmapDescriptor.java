// Stand-in for Google Maps' BitmapDescriptor (the Maps client is served only for AndroidX here):
// the image of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** For the host (tests): the marker image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
