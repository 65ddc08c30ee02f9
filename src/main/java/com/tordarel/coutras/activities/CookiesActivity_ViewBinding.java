/*
 * Assigns CookiesActivity's scroll view, bottom shadow and text view from the source hierarchy by
 * resource ID, throwing if any is missing or of the wrong type, and clears them again in unbind.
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

public class CookiesActivity_ViewBinding<T extends CookiesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CookiesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollCookies = Utils.findRequiredViewAsType(source, R.id.scrollCookies, "field 'scrollCookies'", ScrollView.class);
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
    target.txCookies = Utils.findRequiredViewAsType(source, R.id.txCookies, "field 'txCookies'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed; the target reference doubles as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollCookies = null;
    target.bottomShadow = null;
    target.txCookies = null;

    this.target = null;
  }
}
