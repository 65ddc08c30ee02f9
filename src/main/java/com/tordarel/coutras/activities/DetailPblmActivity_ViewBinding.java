/*
 * Connects the fields of a DetailPblmActivity to the views of its layout, and later releases them.
 * The constructor looks up each view by id under the given root view and stores it in the matching
 * target field. unbind then clears those same fields and drops the target, so the constructor must
 * run first and unbind only once. Between the two calls the activity's fields hold live views;
 * after unbind they are null.
 */
package com.tordarel.coutras.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordarel.coutras.R;

public class DetailPblmActivity_ViewBinding<T extends DetailPblmActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It is kept so unbind can reach it, and unbind sets it to
   * null to mark the bindings as released.
   */
  protected T target;

  @UiThread
  public DetailPblmActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches the source hierarchy for the id, and the typed variant also casts to
    // the given class. A view that is absent or of another type makes it throw, with the quoted
    // field name in the message, so every one of these ids must exist in the layout passed as
    // source.
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btncall, "field 'btnCall'", RelativeLayout.class);
    target.txPblm = Utils.findRequiredViewAsType(source, R.id.txLibPb, "field 'txPblm'", TextView.class);
    target.logPblm = Utils.findRequiredViewAsType(source, R.id.logPb, "field 'logPblm'", ImageView.class);
    target.photoPblm = Utils.findRequiredViewAsType(source, R.id.photoPblm, "field 'photoPblm'", ImageView.class);
    target.btnPhoto = Utils.findRequiredViewAsType(source, R.id.btn_photo, "field 'btnPhoto'", RelativeLayout.class);
    target.btnGallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'btnGallery'", RelativeLayout.class);
    target.commPblm = Utils.findRequiredViewAsType(source, R.id.commPblm, "field 'commPblm'", TextView.class);
    target.adressPblm = Utils.findRequiredViewAsType(source, R.id.adressPblm, "field 'adressPblm'", TextView.class);
    target.nom = Utils.findRequiredViewAsType(source, R.id.nomPblm, "field 'nom'", TextView.class);
    target.prenom = Utils.findRequiredViewAsType(source, R.id.prenomPblm, "field 'prenom'", TextView.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.mailPblm, "field 'mail'", TextView.class);
    target.numero = Utils.findRequiredViewAsType(source, R.id.numPblm, "field 'numero'", TextView.class);
    target.sendMail = Utils.findRequiredViewAsType(source, R.id.sendEmail, "field 'sendMail'", Button.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.rlPhotoPblm = Utils.findRequiredViewAsType(source, R.id.rlPhotoPblm, "field 'rlPhotoPblm'", RelativeLayout.class);
    target.btnZoomPhoto = Utils.findRequiredViewAsType(source, R.id.btnZoomPhoto, "field 'btnZoomPhoto'", ImageView.class);
    target.scrollDtlPblm = Utils.findRequiredViewAsType(source, R.id.scrollDtlPblm, "field 'scrollDtlPblm'", ScrollView.class);
    // bottomShadow is fetched without a type, so the field keeps the plain View type.
    target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");
    target.footer_dtlpblm = Utils.findRequiredViewAsType(source, R.id.footer_dtlpblm, "field 'footer_dtlpblm'", RelativeLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
    target.footer_dtlpblm2 = Utils.findRequiredViewAsType(source, R.id.footer_dtlpblm2, "field 'footer_dtlpblm2'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call, or one after the target was cleared, fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnCall = null;
    target.txPblm = null;
    target.logPblm = null;
    target.photoPblm = null;
    target.btnPhoto = null;
    target.btnGallery = null;
    target.commPblm = null;
    target.adressPblm = null;
    target.nom = null;
    target.prenom = null;
    target.mail = null;
    target.numero = null;
    target.sendMail = null;
    target.cardView = null;
    target.rlPhotoPblm = null;
    target.btnZoomPhoto = null;
    target.scrollDtlPblm = null;
    target.bottomShadow = null;
    target.footer_dtlpblm = null;
    target.rlContainer = null;
    target.footer_dtlpblm2 = null;

    this.target = null;
  }
}
