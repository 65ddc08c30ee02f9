/*
 * Connects NotificationActivity's four annotated view fields to the views of a layout. The
 * constructor looks up each id under source and assigns the field, throwing when a view is missing
 * or has the wrong type. unbind sets those fields and target back to null.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class NotificationActivity_ViewBinding<T extends NotificationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.reglages_notif = Utils.findRequiredViewAsType(source, R.id.reglages_notif, "field 'reglages_notif'", RelativeLayout.class);
    target.listNotif = Utils.findRequiredViewAsType(source, R.id.list_notif, "field 'listNotif'", ListView.class);
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
    target.swip = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swip'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reglages_notif = null;
    target.listNotif = null;
    target.bottomShadow = null;
    target.swip = null;

    this.target = null;
  }
}
