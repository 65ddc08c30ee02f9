/*
 * Sets the activity's view fields from a root view and clears them again. The constructor looks up
 * each id with findRequiredViewAsType, and unbind nulls the same fields and the stored target, so
 * the two must list the same fields. footer and footer_dtl_agenda are not handled here.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

/**
 * The type parameter lets the binding fill the fields of DetailAgendaActivity or any subclass of
 * it.
 */
public class DetailAgendaActivity_ViewBinding<T extends DetailAgendaActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DetailAgendaActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view is not of the
    // given class, and the quoted field name appears in that error.
    target.btnMenuPopup = Utils.findRequiredViewAsType(source, R.id.btnMenuPopup, "field 'btnMenuPopup'", RelativeLayout.class);
    target.ivAddClose = Utils.findRequiredViewAsType(source, R.id.addClose, "field 'ivAddClose'", ImageView.class);
    target.rlMenuPopup = Utils.findRequiredViewAsType(source, R.id.rlMenuPopup, "field 'rlMenuPopup'", RelativeLayout.class);
    target.listViewMenuPopup = Utils.findRequiredViewAsType(source, R.id.listViewMenuPopup, "field 'listViewMenuPopup'", ListView.class);
    target.IvEvenement = Utils.findRequiredViewAsType(source, R.id.IvEvenement, "field 'IvEvenement'", ImageView.class);
    target.TitleEvenement = Utils.findRequiredViewAsType(source, R.id.TxTitleEvenement, "field 'TitleEvenement'", TextView.class);
    target.CategEvenement = Utils.findRequiredViewAsType(source, R.id.txCategEvenement, "field 'CategEvenement'", TextView.class);
    target.rlDateEvenement = Utils.findRequiredViewAsType(source, R.id.dateEvenement, "field 'rlDateEvenement'", RelativeLayout.class);
    target.wvContentEvenement = Utils.findRequiredViewAsType(source, R.id.wvContentEvenement, "field 'wvContentEvenement'", WebView.class);
    target.DateEvenement = Utils.findRequiredViewAsType(source, R.id.TxDateEvenement, "field 'DateEvenement'", TextView.class);
    target.HorairesEvenement = Utils.findRequiredViewAsType(source, R.id.TxHorairesEvenement, "field 'HorairesEvenement'", TextView.class);
    target.PrixEvenement = Utils.findRequiredViewAsType(source, R.id.TxPrix, "field 'PrixEvenement'", TextView.class);
    target.rlPrix = Utils.findRequiredViewAsType(source, R.id.prixEvenement, "field 'rlPrix'", RelativeLayout.class);
    target.rlLieu = Utils.findRequiredViewAsType(source, R.id.lieuEvenement, "field 'rlLieu'", RelativeLayout.class);
    target.LieuEvenement = Utils.findRequiredViewAsType(source, R.id.TxLieu, "field 'LieuEvenement'", TextView.class);
    target.rlHoraire = Utils.findRequiredViewAsType(source, R.id.horairesEvenement, "field 'rlHoraire'", RelativeLayout.class);
    target.auteurEvenement = Utils.findRequiredViewAsType(source, R.id.auteurEvenement, "field 'auteurEvenement'", RelativeLayout.class);
    target.TxAuteurEvenement = Utils.findRequiredViewAsType(source, R.id.TxAuteurEvenement, "field 'TxAuteurEvenement'", TextView.class);
    target.scrollDtlAgenda = Utils.findRequiredViewAsType(source, R.id.scrollDtlAgenda, "field 'scrollDtlAgenda'", ScrollView.class);
    // bottomShadow is only needed as a plain View, so it is fetched without a type check.
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenuPopup = null;
    target.ivAddClose = null;
    target.rlMenuPopup = null;
    target.listViewMenuPopup = null;

    target.IvEvenement = null;
    target.TitleEvenement = null;
    target.CategEvenement = null;
    target.rlDateEvenement = null;

    target.wvContentEvenement = null;

    target.DateEvenement = null;
    target.HorairesEvenement = null;

    target.PrixEvenement = null;
    target.rlPrix = null;
    target.rlLieu = null;
    target.LieuEvenement = null;
    target.rlHoraire = null;
    target.auteurEvenement = null;
    target.TxAuteurEvenement = null;

    target.scrollDtlAgenda = null;
    target.bottomShadow = null;

    // Clearing the reference stops the binding from holding the activity and marks the bindings as
    // cleared.
    this.target = null;
  }
}
