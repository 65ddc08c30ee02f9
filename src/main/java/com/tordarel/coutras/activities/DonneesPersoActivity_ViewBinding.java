/*
 * Fills the scroll view, bottom shadow and text view fields of a DonneesPersoActivity from the
 * given root view, and clears them again in unbind. Each lookup throws if its id is absent from
 * the layout. unbind throws if called a second time, because the first call sets the target to
 * null.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class DonneesPersoActivity_ViewBinding<T extends DonneesPersoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DonneesPersoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollDonneesPerso = Utils.findRequiredViewAsType(source, R.id.scrollDonneesPerso, "field 'scrollDonneesPerso'", ScrollView.class);
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
    target.txDonneesPerso = Utils.findRequiredViewAsType(source, R.id.txDonneesPerso, "field 'txDonneesPerso'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollDonneesPerso = null;
    target.bottomShadow = null;
    target.txDonneesPerso = null;

    this.target = null;
  }
}
