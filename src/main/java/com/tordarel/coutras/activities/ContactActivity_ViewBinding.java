/*
 * Connects a ContactActivity's view fields to the views of its inflated layout, and later
 * disconnects them. The constructor looks up every view by resource ID inside the given source
 * view and stores it straight into the activity's fields, so it must run after that layout exists.
 * unbind then nulls the same fields and drops the target reference, so each instance can be
 * unbound only once.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class ContactActivity_ViewBinding<T extends ContactActivity> implements Unbinder {
  /**
   * Activity whose fields get filled; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  @UiThread
  public ContactActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the ID is absent from source, or the view is not of the given
    // class, the ButterKnife helper throws with the quoted field name in its message, so the
    // activity never receives a null view here.
    target.imgContact = Utils.findRequiredViewAsType(source, R.id.imgContact, "field 'imgContact'", ImageView.class);
    target.txVotreMairie = Utils.findRequiredViewAsType(source, R.id.votreMairie, "field 'txVotreMairie'", TextView.class);
    target.txVosHoraires = Utils.findRequiredViewAsType(source, R.id.vosHoraires, "field 'txVosHoraires'", TextView.class);
    target.adresse = Utils.findRequiredViewAsType(source, R.id.adress, "field 'adresse'", RelativeLayout.class);
    target.telephone = Utils.findRequiredViewAsType(source, R.id.telFixe, "field 'telephone'", RelativeLayout.class);
    target.telephonePortable = Utils.findRequiredViewAsType(source, R.id.telPortable, "field 'telephonePortable'", RelativeLayout.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.mail, "field 'mail'", RelativeLayout.class);
    target.site = Utils.findRequiredViewAsType(source, R.id.site, "field 'site'", RelativeLayout.class);
    target.txAdresse = Utils.findRequiredViewAsType(source, R.id.txAdressMairie, "field 'txAdresse'", TextView.class);
    target.txNumFixe = Utils.findRequiredViewAsType(source, R.id.txNumFixe, "field 'txNumFixe'", TextView.class);
    target.txNumPortable = Utils.findRequiredViewAsType(source, R.id.txNumPortable, "field 'txNumPortable'", TextView.class);
    target.txMail = Utils.findRequiredViewAsType(source, R.id.txMail, "field 'txMail'", TextView.class);
    target.txSite = Utils.findRequiredViewAsType(source, R.id.txSite, "field 'txSite'", TextView.class);
    target.txHoraires = Utils.findRequiredViewAsType(source, R.id.horaires, "field 'txHoraires'", TextView.class);
    target.scrollContact = Utils.findRequiredViewAsType(source, R.id.scrollContact, "field 'scrollContact'", ScrollView.class);
    // bottomShadow is kept as a plain View, so no type is checked for it.
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the views be released even if the activity object outlives its
    // layout; any code that reads these fields afterwards gets null.
    target.imgContact = null;
    target.txVotreMairie = null;
    target.txVosHoraires = null;
    target.adresse = null;
    target.telephone = null;
    target.telephonePortable = null;
    target.mail = null;
    target.site = null;
    target.txAdresse = null;
    target.txNumFixe = null;
    target.txNumPortable = null;
    target.txMail = null;
    target.txSite = null;
    target.txHoraires = null;
    target.scrollContact = null;
    target.bottomShadow = null;

    this.target = null;
  }
}
