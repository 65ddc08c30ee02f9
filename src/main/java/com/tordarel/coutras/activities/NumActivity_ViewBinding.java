/*
 * Connects NumActivity's three view fields to the views with ids listenum, footer_numUtiles and
 * search_num, and sets them back to null on unbind. findRequiredViewAsType throws an exception
 * naming the field if a view is missing or has another type.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class NumActivity_ViewBinding<T extends NumActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NumActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listItem = Utils.findRequiredViewAsType(source, R.id.listenum, "field 'listItem'", ListView.class);
    target.footer_numUtiles = Utils.findRequiredViewAsType(source, R.id.footer_numUtiles, "field 'footer_numUtiles'", RelativeLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_num, "field 'searchView'", SearchView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listItem = null;
    target.footer_numUtiles = null;
    target.searchView = null;

    this.target = null;
  }
}
