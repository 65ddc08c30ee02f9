/*
 * Pager adapter of the gallery preview: the same slideshow pages as DiapoActuAdapter.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;

import com.tordarel.coutras.model.Gallery;

import java.util.ArrayList;

public class GalleryPreviewAdapter extends DiapoActuAdapter {

    public GalleryPreviewAdapter(Context context, ArrayList<Gallery> galleriesList) {
        super(context, galleriesList);
    }
}
