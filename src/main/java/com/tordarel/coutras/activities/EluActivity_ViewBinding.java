/*
 * Fills EluActivity's list and bottom shadow fields from the given root view, and clears them in
 * unbind. A lookup throws if its id is absent, and a second unbind throws because the first sets
 * the target to null.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class EluActivity_ViewBinding<T extends EluActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EluActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listItem = Utils.findRequiredViewAsType(source, R.id.list_elu, "field 'listItem'", ListView.class);
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listItem = null;
    target.bottomShadow = null;

    this.target = null;
  }
}
