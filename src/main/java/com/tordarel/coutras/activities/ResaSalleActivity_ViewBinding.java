/*
 * Binds ResaSalleActivity's search button, its two date labels and the two rows that open the date
 * dialogs. The views are looked up by id inside the source view and type-checked when the binding
 * is constructed. unbind nulls them and the target, so a second call fails.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ResaSalleActivity_ViewBinding<T extends ResaSalleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ResaSalleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required; a missing id or a mismatched view class fails here, naming the
    // field given in the quoted string.
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.txDateFinSalle = Utils.findRequiredViewAsType(source, R.id.dateFin_resasalle, "field 'txDateFinSalle'", TextView.class);
    target.txDateDebutSalle = Utils.findRequiredViewAsType(source, R.id.datedebut_resasalle, "field 'txDateDebutSalle'", TextView.class);
    target.rlDateDebut = Utils.findRequiredViewAsType(source, R.id.rlDateDebut, "field 'rlDateDebut'", RelativeLayout.class);
    target.rlDateFin = Utils.findRequiredViewAsType(source, R.id.rlDateFin, "field 'rlDateFin'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first unbind, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSearch = null;
    target.txDateFinSalle = null;
    target.txDateDebutSalle = null;
    target.rlDateDebut = null;
    target.rlDateFin = null;

    // Nulling the stored target is what arms the check against a repeated unbind.
    this.target = null;
  }
}
