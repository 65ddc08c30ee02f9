/*
 * Wires TIPIActivity's four annotated fields to their views by id when ButterKnife.bind is called,
 * and clears them again on unbind.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class TIPIActivity_ViewBinding<T extends TIPIActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TIPIActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the string names the field in that message.
    target.edtRefFacture = Utils.findRequiredViewAsType(source, R.id.edtRefFacture, "field 'edtRefFacture'", EditText.class);
    target.edtMail = Utils.findRequiredViewAsType(source, R.id.edtMail, "field 'edtMail'", EditText.class);
    target.edtMontant = Utils.findRequiredViewAsType(source, R.id.edtMontant, "field 'edtMontant'", EditText.class);
    target.validTipi = Utils.findRequiredViewAsType(source, R.id.validTipi, "field 'validTipi'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtRefFacture = null;
    target.edtMail = null;
    target.edtMontant = null;
    target.validTipi = null;

    this.target = null;
  }
}
