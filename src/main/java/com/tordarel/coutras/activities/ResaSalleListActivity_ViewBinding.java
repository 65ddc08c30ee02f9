/*
 * Connects ResaSalleListActivity's field (the list of free rooms) to the views of its layout when
 * bound, and sets it back to null on unbind. Written by hand in the form ButterKnife generates.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ResaSalleListActivity_ViewBinding<T extends ResaSalleListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResaSalleListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listViewResa = Utils.findRequiredViewAsType(source, R.id.list_view_resa, "field 'listViewResa'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listViewResa = null;

    this.target = null;
  }
}
