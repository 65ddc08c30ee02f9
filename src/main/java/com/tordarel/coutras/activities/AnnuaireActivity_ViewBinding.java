/*
 * Binds AnnuaireActivity's listItem and btnFiltre fields to their views by id when constructed,
 * throwing if either view is missing or of another type. unbind clears both fields and drops the
 * target.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class AnnuaireActivity_ViewBinding<T extends AnnuaireActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AnnuaireActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listItem = Utils.findRequiredViewAsType(source, R.id.list_annuaire, "field 'listItem'", ListView.class);
    target.btnFiltre = Utils.findRequiredViewAsType(source, R.id.btnFiltre, "field 'btnFiltre'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listItem = null;
    target.btnFiltre = null;

    this.target = null;
  }
}
