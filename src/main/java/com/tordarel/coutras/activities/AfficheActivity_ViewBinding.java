/*
 * Connects AfficheActivity's field (the article pager) to the views of its layout when bound, and
 * sets it back to null on unbind. Written by hand in the form ButterKnife generates.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class AfficheActivity_ViewBinding<T extends AfficheActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AfficheActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewpagerAffiche = Utils.findRequiredViewAsType(source, R.id.viewpagerAffiche, "field 'viewpagerAffiche'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpagerAffiche = null;

    this.target = null;
  }
}
