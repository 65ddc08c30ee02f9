/*
 * Binds the agenda screen's views to fields of the target by resource ID and clears those fields
 * again on unbind. The constructor needs a view tree that contains every ID below, and unbind may
 * be called only once per binding.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class AgendaActivity_ViewBinding<T extends AgendaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AgendaActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field given in the string when the ID
    // is absent or the view has another type.
    target.txCalendrier = Utils.findRequiredViewAsType(source, R.id.txCalendrier, "field 'txCalendrier'", TextView.class);
    target.tvTout = Utils.findRequiredViewAsType(source, R.id.txTout, "field 'tvTout'", TextView.class);
    target.tvCetteSemaine = Utils.findRequiredViewAsType(source, R.id.txCetteSemaine, "field 'tvCetteSemaine'", TextView.class);
    target.txCategorie = Utils.findRequiredViewAsType(source, R.id.txCategorie, "field 'txCategorie'", TextView.class);
    target.listItem = Utils.findRequiredViewAsType(source, R.id.list_agenda, "field 'listItem'", ListView.class);
    target.swip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swip'", SwipeRefreshLayout.class);
    target.scrollLeft = Utils.findRequiredViewAsType(source, R.id.rlLeft, "field 'scrollLeft'", RelativeLayout.class);
    target.scrollRight = Utils.findRequiredViewAsType(source, R.id.rlRight, "field 'scrollRight'", RelativeLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.scrollViewToolbar, "field 'horizontalScrollView'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txCalendrier = null;
    target.tvTout = null;
    target.tvCetteSemaine = null;
    target.txCategorie = null;
    target.listItem = null;
    target.swip = null;
    target.scrollLeft = null;
    target.scrollRight = null;
    target.horizontalScrollView = null;

    // Dropping the reference lets the target be garbage-collected and marks the binding as
    // cleared.
    this.target = null;
  }
}
