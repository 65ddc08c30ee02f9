/*
 * Binds GalleryActivity's grid_gallery field to the ExpandableHeightGridView found in the given
 * source view. On unbind it clears that field and its own target, so each binding can be unbound
 * only once.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;
import com.tordarel.coutras.utils.ExpandableHeightGridView;

public class GalleryActivity_ViewBinding<T extends GalleryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GalleryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.grid_gallery = Utils.findRequiredViewAsType(source, R.id.grid_gallery, "field 'grid_gallery'", ExpandableHeightGridView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.grid_gallery = null;

    this.target = null;
  }
}
