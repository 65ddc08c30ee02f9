/*
 * Connects MainActivity's fields (the headline pager, the quick-access grid, the cookie banner,
 * the add tile, the save button and the headline block) to the views of its layout when bound, and
 * sets them back to null on unbind. Written by hand in the form ButterKnife generates.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.recyclerViewAccesRapide = Utils.findRequiredViewAsType(source, R.id.recyclerViewAccesRapide, "field 'recyclerViewAccesRapide'", RecyclerView.class);
    target.rlBandeauCookies = Utils.findRequiredViewAsType(source, R.id.rlBandeauCookies, "field 'rlBandeauCookies'", RelativeLayout.class);
    target.rlItemAdd = Utils.findRequiredViewAsType(source, R.id.rlItemAdd, "field 'rlItemAdd'", RelativeLayout.class);
    target.btnValid = Utils.findRequiredViewAsType(source, R.id.btnValid, "field 'btnValid'", Button.class);
    target.actuUne = Utils.findRequiredViewAsType(source, R.id.RlActuUne, "field 'actuUne'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.recyclerViewAccesRapide = null;
    target.rlBandeauCookies = null;
    target.rlItemAdd = null;
    target.btnValid = null;
    target.actuUne = null;

    this.target = null;
  }
}
