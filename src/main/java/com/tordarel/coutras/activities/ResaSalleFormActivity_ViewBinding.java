/*
 * Connects the view fields of ResaSalleFormActivity to the views of its layout, and later releases
 * them. The constructor fills every field from the source view tree, and unbind clears them along
 * with the stored target, so each binding can be unbound only once.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ResaSalleFormActivity_ViewBinding<T extends ResaSalleFormActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public ResaSalleFormActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. Butterknife
    // throws, quoting the field name, when the view is missing or has another type, so the layout
    // ids and field types must stay in step.
    target.nomLoc = Utils.findRequiredViewAsType(source, R.id.nomLoc, "field 'nomLoc'", EditText.class);
    target.prenomLoc = Utils.findRequiredViewAsType(source, R.id.prenomLoc, "field 'prenomLoc'", EditText.class);
    target.emailLoc = Utils.findRequiredViewAsType(source, R.id.emailLoc, "field 'emailLoc'", EditText.class);
    target.telLocataire = Utils.findRequiredViewAsType(source, R.id.telLocataire, "field 'telLocataire'", EditText.class);
    target.adresseLoc = Utils.findRequiredViewAsType(source, R.id.adresseLoc, "field 'adresseLoc'", EditText.class);
    target.messageLoc = Utils.findRequiredViewAsType(source, R.id.messageLoc, "field 'messageLoc'", EditText.class);
    target.dateDebut = Utils.findRequiredViewAsType(source, R.id.dateDebut, "field 'dateDebut'", TextView.class);
    target.dateFin = Utils.findRequiredViewAsType(source, R.id.dateFin, "field 'dateFin'", TextView.class);
    target.salleResa = Utils.findRequiredViewAsType(source, R.id.salleResa, "field 'salleResa'", TextView.class);
    target.btnValiderResa = Utils.findRequiredViewAsType(source, R.id.btnValiderResa, "field 'btnValiderResa'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind ends here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nomLoc = null;
    target.prenomLoc = null;
    target.emailLoc = null;
    target.telLocataire = null;
    target.adresseLoc = null;
    target.messageLoc = null;
    target.dateDebut = null;
    target.dateFin = null;
    target.salleResa = null;
    target.btnValiderResa = null;

    // Clearing the reference last is what lets the guard above detect repeated calls.
    this.target = null;
  }
}
