/*
 * Draws the map markers for clustered places. A single item gets an icon chosen from its category
 * and an uppercased plain-text title, while a group of two or more gets a bubble whose background
 * drawable depends on how many items it holds. The clustering library calls these hooks before
 * adding each marker and passes in the MarkerOptions to fill. One IconGenerator is reused for
 * every bubble, so each call resets its content view and background before rendering. Vector
 * drawables are rasterised to bitmaps because marker icons are taken from bitmaps.
 */
package com.tordarel.coutras.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.MarkerClusterItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

public class ClusterRenderer extends DefaultClusterRenderer<MarkerClusterItem> {

    private Context mContext;
    /**
     * Shared by all cluster renders and keeps the last content view and background set on it, so
     * every render must set both before making an icon.
     */
    private final IconGenerator mClusterIconGenerator;

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<MarkerClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mClusterIconGenerator = new IconGenerator(mContext);
    }

    @Override
    protected void onBeforeClusterItemRendered(MarkerClusterItem item, MarkerOptions markerOptions) {

        // Update the category icon of the marker
        switch (item.getCategorie().toLowerCase()) {
            case "associations":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_associations));
                break;
            case "autres":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_autres));
                break;
            case "commerces":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_commerces));
                break;
            case "culture":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_culture));
                break;
            case "enfance-jeunesse":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_enfance_jeunesse));
                break;
            case "entreprises":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_entreprises));
                break;
            case "hebergement":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_hebergement));
                break;
            case "parking":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_parking));
                break;
            case "patrimoine":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_patrimoine));
                break;
            case "piscine":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_piscine));
                break;
            case "restauration":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_restauration));
                break;
            case "sante-social":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_sante_social));
                break;
            case "services-publics":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_services_publics));
                break;
            case "sport":
                markerOptions.icon(bitmapDescriptorFromVector(mContext, R.drawable.ic_sport));
                break;
        }

        // Html.fromHtml turns tags and entities in the title into plain text before it is
        // uppercased; for example, "Caf&eacute; &amp; bar" becomes "CAFÉ & BAR".
        markerOptions.title(String.valueOf(Html.fromHtml(markerOptions.getTitle())).toUpperCase());

    }

    @Override
    protected void onClusterItemRendered(MarkerClusterItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<MarkerClusterItem> cluster, MarkerOptions markerOptions) {
        // A fresh view is inflated for each cluster with a null parent, because it is only drawn
        // into a bitmap and is never attached to a layout.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //create the view
        @SuppressLint("InflateParams")
            // Inflate this view to be used as an icon for this cluster
        View activityView = inflater.inflate(R.layout.cluster_view, null, false);
        mClusterIconGenerator.setContentView(activityView);

        // Size buckets: 2–9 items use m1, 10–19 use m2, 20–29 use m3, 30–39 use m4, and 40 or more
        // use m5. A cluster of 25 fails the < 10 and < 20 tests and stops at < 30, so it gets m3.
        if (cluster.getSize() < 10) {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.m1));
        } else if (cluster.getSize() < 20) {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.m2));
        } else if (cluster.getSize() < 30) {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.m3));
        } else if (cluster.getSize() < 40) {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.m4));
        } else {
            mClusterIconGenerator.setBackground(ContextCompat.getDrawable(mContext, R.drawable.m5));
        }

        mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
        // The bitmap is rendered from the content view and background set above, so both must be
        // in place before this call.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon());
        markerOptions.icon(icon);
    }

    /**
     * A single item is never bubbled here; it is drawn through onBeforeClusterItemRendered with
     * its category icon instead.
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster<MarkerClusterItem> cluster) {
        // Afficher le cluster où plus d'un élément étaient rassemblés
        return cluster.getSize() > 1;
    }

    /**
     * Draws the drawable at its intrinsic size. setBounds is needed because a drawable with empty
     * bounds draws nothing, and ARGB_8888 keeps the icon's transparent areas so only its shape
     * shows on the map.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
