/*
 * Connects CRActivity's field (the recycler list of council reports) to the views of its layout
 * when bound, and sets it back to null on unbind. Written by hand in the form ButterKnife
 * generates.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class CRActivity_ViewBinding<T extends CRActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CRActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerViewCR = Utils.findRequiredViewAsType(source, R.id.recyclerViewCR, "field 'recyclerViewCR'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerViewCR = null;

    this.target = null;
  }
}
