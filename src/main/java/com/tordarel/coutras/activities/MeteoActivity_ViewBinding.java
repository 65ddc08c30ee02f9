/*
 * Wires the twelve views of a MeteoActivity from its inflated layout into the activity's fields,
 * and later clears them. The constructor looks up each view by id in source and assigns it, and
 * unbind sets the same fields back to null. The fields form four groups of two TextViews and one
 * ImageView, suffixed j, 1, 2 and 3.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class MeteoActivity_ViewBinding<T extends MeteoActivity> implements Unbinder {
  /**
   * Kept until unbind so the fields can be cleared; null means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public MeteoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so a layout lacking any of these ids fails here. The string names the field in
    // that error.
    target.jourj = Utils.findRequiredViewAsType(source, R.id.jourj, "field 'jourj'", TextView.class);
    target.degjourj = Utils.findRequiredViewAsType(source, R.id.degjourj, "field 'degjourj'", TextView.class);
    target.pictometeoj = Utils.findRequiredViewAsType(source, R.id.pictometeoj, "field 'pictometeoj'", ImageView.class);
    target.jour1 = Utils.findRequiredViewAsType(source, R.id.jour1, "field 'jour1'", TextView.class);
    target.deg1 = Utils.findRequiredViewAsType(source, R.id.deg1, "field 'deg1'", TextView.class);
    // The field name and the id differ in case here (pictoMeteo1 against pictometeo1); only the id
    // is used for the lookup.
    target.pictoMeteo1 = Utils.findRequiredViewAsType(source, R.id.pictometeo1, "field 'pictoMeteo1'", ImageView.class);
    target.jour2 = Utils.findRequiredViewAsType(source, R.id.jour2, "field 'jour2'", TextView.class);
    target.deg2 = Utils.findRequiredViewAsType(source, R.id.deg2, "field 'deg2'", TextView.class);
    target.pictoMeteo2 = Utils.findRequiredViewAsType(source, R.id.pictometeo2, "field 'pictoMeteo2'", ImageView.class);
    target.jour3 = Utils.findRequiredViewAsType(source, R.id.jour3, "field 'jour3'", TextView.class);
    target.deg3 = Utils.findRequiredViewAsType(source, R.id.deg3, "field 'deg3'", TextView.class);
    target.pictoMeteo3 = Utils.findRequiredViewAsType(source, R.id.pictometeo3, "field 'pictoMeteo3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because of this check, a second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.jourj = null;
    target.degjourj = null;
    target.pictometeoj = null;
    target.jour1 = null;
    target.deg1 = null;
    target.pictoMeteo1 = null;
    target.jour2 = null;
    target.deg2 = null;
    target.pictoMeteo2 = null;
    target.jour3 = null;
    target.deg3 = null;
    target.pictoMeteo3 = null;

    // Clearing target last marks the binding as released, which the null check above relies on.
    this.target = null;
  }
}
