/*
 * Fills the activity's scroll view, bottom shadow and text view fields from the source view. On
 * unbind it clears them and its own target, so a second unbind throws.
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

public class MentionsLegalesActivity_ViewBinding<T extends MentionsLegalesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MentionsLegalesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollMentionsLeg = Utils.findRequiredViewAsType(source, R.id.scrollMentionsLeg, "field 'scrollMentionsLeg'", ScrollView.class);
    // bottomShadow is looked up without a type check because its field is a plain View; the other
    // two are cast to ScrollView and TextView.
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
    target.txMentionsLegales = Utils.findRequiredViewAsType(source, R.id.txMentionsLegales, "field 'txMentionsLegales'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.scrollMentionsLeg = null;
    target.bottomShadow = null;
    target.txMentionsLegales = null;

    this.target = null;
  }
}
