/*
 * Looks up the preview layout, pager and close icon in the source view and stores them in the
 * activity's fields as RelativeLayout, ViewPager and ImageView. unbind nulls those fields and the
 * target, so the activity stops holding the views and a second unbind throws.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class GalleryPreviewActivity_ViewBinding<T extends GalleryPreviewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GalleryPreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of the wrong type fails here, with the
    // quoted field name in the error message.
    target.rlGalleryPreview = Utils.findRequiredViewAsType(source, R.id.rlGalleryPreview, "field 'rlGalleryPreview'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_gallery_preview, "field 'viewPager'", ViewPager.class);
    target.closePreview = Utils.findRequiredViewAsType(source, R.id.closePreview, "field 'closePreview'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rlGalleryPreview = null;
    target.viewPager = null;
    target.closePreview = null;

    this.target = null;
  }
}
