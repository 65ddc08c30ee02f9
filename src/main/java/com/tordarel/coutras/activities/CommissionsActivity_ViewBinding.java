/*
 * Links the recyclerViewComm and bottomShadow fields of CommissionsActivity to views found under a
 * source view, and clears them again on unbind.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class CommissionsActivity_ViewBinding<T extends CommissionsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommissionsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The findRequired helpers throw when the id is missing, and the message names the field, here
    // recyclerViewComm or bottomShadow.
    target.recyclerViewComm = Utils.findRequiredViewAsType(source, R.id.recyclerViewCommission, "field 'recyclerViewComm'", RecyclerView.class);
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once: a second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewComm = null;
    target.bottomShadow = null;

    this.target = null;
  }
}
