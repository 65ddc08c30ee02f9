/*
 * Wires a ProblemActivity's seven category rows into its fields and later releases them. Each row
 * is a RelativeLayout button paired with a TextView label. The constructor looks every view up by
 * id inside the given source view and checks its type. unbind then nulls each field and the stored
 * target, so it may be called only once per binding.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ProblemActivity_ViewBinding<T extends ProblemActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind; a null value is what marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public ProblemActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class fails at once. The quoted
    // field name is used only to make that error message readable.
    target.btnVoirie = Utils.findRequiredViewAsType(source, R.id.btn_voirie, "field 'btnVoirie'", RelativeLayout.class);
    target.txVoirie = Utils.findRequiredViewAsType(source, R.id.txVoirie, "field 'txVoirie'", TextView.class);
    target.btnEclairage = Utils.findRequiredViewAsType(source, R.id.btn_eclairage, "field 'btnEclairage'", RelativeLayout.class);
    target.txEclairage = Utils.findRequiredViewAsType(source, R.id.txEclairage, "field 'txEclairage'", TextView.class);
    target.btnEspVert = Utils.findRequiredViewAsType(source, R.id.btn_espvert, "field 'btnEspVert'", RelativeLayout.class);
    target.txEspVert = Utils.findRequiredViewAsType(source, R.id.txEspVert, "field 'txEspVert'", TextView.class);
    target.btnProprete = Utils.findRequiredViewAsType(source, R.id.btn_proprete, "field 'btnProprete'", RelativeLayout.class);
    target.txProprete = Utils.findRequiredViewAsType(source, R.id.txProprete, "field 'txProprete'", TextView.class);
    target.btnSignalisation = Utils.findRequiredViewAsType(source, R.id.btn_signalisation, "field 'btnSignalisation'", RelativeLayout.class);
    target.txSignalisation = Utils.findRequiredViewAsType(source, R.id.txSignalisation, "field 'txSignalisation'", TextView.class);
    target.btnTravaux = Utils.findRequiredViewAsType(source, R.id.btn_travaux, "field 'btnTravaux'", RelativeLayout.class);
    target.txTravaux = Utils.findRequiredViewAsType(source, R.id.txTravaux, "field 'txTravaux'", TextView.class);
    target.btnStationnement = Utils.findRequiredViewAsType(source, R.id.btn_stationnement, "field 'btnStationnement'", RelativeLayout.class);
    target.txStationnement = Utils.findRequiredViewAsType(source, R.id.txStationnement, "field 'txStationnement'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the end of the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the activity's references are dropped; the views themselves stay in their hierarchy.
    target.btnVoirie = null;
    target.txVoirie = null;
    target.btnEclairage = null;
    target.txEclairage = null;
    target.btnEspVert = null;
    target.txEspVert = null;
    target.btnProprete = null;
    target.txProprete = null;
    target.btnSignalisation = null;
    target.txSignalisation = null;
    target.btnTravaux = null;
    target.txTravaux = null;
    target.btnStationnement = null;
    target.txStationnement = null;

    // Clearing the stored target is what makes the check at the top reject a repeated unbind.
    this.target = null;
  }
}
