/*
 * Connects ZoomPhotoActivity's image field and close-button field to their views when bound, and
 * sets both back to null on unbind.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ZoomPhotoActivity_ViewBinding<T extends ZoomPhotoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ZoomPhotoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required: a missing id, or a view of another class, throws with the field
    // name given in the string.
    target.ivZoomPhoto = Utils.findRequiredViewAsType(source, R.id.ivZoomPhoto, "field 'ivZoomPhoto'", ImageView.class);
    target.btnCloseZoomPhoto = Utils.findRequiredViewAsType(source, R.id.btnCloseZoomPhoto, "field 'btnCloseZoomPhoto'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivZoomPhoto = null;
    target.btnCloseZoomPhoto = null;

    this.target = null;
  }
}
