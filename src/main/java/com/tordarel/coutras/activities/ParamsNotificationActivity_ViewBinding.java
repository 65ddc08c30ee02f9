/*
 * Fills the activity's six bound view fields by looking up each id in a source view, and clears
 * them again on unbind. The constructor must run after the layout is attached so that every id
 * resolves, and unbind can run only once.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ParamsNotificationActivity_ViewBinding<T extends ParamsNotificationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ParamsNotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view is not of the given class.
    target.switchAlertes = Utils.findRequiredViewAsType(source, R.id.switchAlertes, "field 'switchAlertes'", Switch.class);
    target.switchAll = Utils.findRequiredViewAsType(source, R.id.switchAll, "field 'switchAll'", Switch.class);
    target.list_view_categ_notif = Utils.findRequiredViewAsType(source, R.id.list_view_categ_notif, "field 'list_view_categ_notif'", ListView.class);
    target.btnSaveParams = Utils.findRequiredViewAsType(source, R.id.btnSaveParams, "field 'btnSaveParams'", Button.class);
    target.rlBtnSave = Utils.findRequiredViewAsType(source, R.id.rlBtnSave, "field 'rlBtnSave'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently clearing an already-cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchAlertes = null;
    target.switchAll = null;
    target.list_view_categ_notif = null;
    target.btnSaveParams = null;
    target.rlBtnSave = null;
    target.rlContent = null;

    this.target = null;
  }
}
