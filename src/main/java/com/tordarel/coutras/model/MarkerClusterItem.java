/*
 * Map marker item for the clustering utility: a fixed position, a title, an optional snippet and a
 * categorie string, all final and set once at construction.
 */
package com.tordarel.coutras.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MarkerClusterItem  implements ClusterItem {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final String mCategorie;

    /**
     * Without a snippet; getSnippet then returns null.
     */
    public MarkerClusterItem(double lat, double lng, String title, String categorie) {
        // LatLng clamps latitude to the range -90 to 90 and wraps longitude, so a longitude of 190
        // is stored as -170.
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = null;
        mCategorie = categorie;
    }

    public MarkerClusterItem(double lat, double lng, String title, String snippet, String categorie) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        mCategorie = categorie;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getCategorie() {
        return mCategorie;
    }
}
