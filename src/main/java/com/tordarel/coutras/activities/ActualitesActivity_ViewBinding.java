/*
 * Binds the activity's list and refresh views to their layout ids when constructed, and unbind
 * later clears those fields.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ActualitesActivity_ViewBinding<T extends ActualitesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ActualitesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type; the
    // field name is given for its message.
    target.listItem = Utils.findRequiredViewAsType(source, R.id.list_actu, "field 'listItem'", ListView.class);
    target.swip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swip'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is refused because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listItem = null;
    target.swip = null;

    this.target = null;
  }
}
