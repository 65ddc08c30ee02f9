/*
 * Connects CarteAnnuaireActivity's fields (the tab bar and the map/list pager) to the views of its
 * layout when bound, and sets them back to null on unbind. Written by hand in the form ButterKnife
 * generates.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class CarteAnnuaireActivity_ViewBinding<T extends CarteAnnuaireActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CarteAnnuaireActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager_carte = Utils.findRequiredViewAsType(source, R.id.viewpager_carte, "field 'viewPager_carte'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager_carte = null;

    this.target = null;
  }
}
