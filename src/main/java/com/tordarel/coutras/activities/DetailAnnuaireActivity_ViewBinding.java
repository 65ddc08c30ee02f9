/*
 * Finds the detail screen's views under a source view, stores them in the activity's fields, and
 * clears them again. The constructor looks up each view by id and assigns it to the matching field
 * of the target, so the activity can use those fields once binding is done. unbind sets the same
 * fields and the stored target to null, and it may run only once. The footer field is not bound
 * here; the activity looks it up itself in onCreate.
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
 * The type parameter lets a subclass of the detail activity reuse this binding.
 */
public class DetailAnnuaireActivity_ViewBinding<T extends DetailAnnuaireActivity> implements Unbinder {
    /**
     * Holds the activity until unbind runs; after that it is null, which marks the bindings as
     * cleared.
     */
    protected T target;

    @UiThread
    public DetailAnnuaireActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted description names the field, for use in the error raised when a required view
        // is absent from the source.
        target.txTitre = Utils.findRequiredViewAsType(source, R.id.txTitreArtisan, "field 'txTitre'", TextView.class);
        target.rlCommune = Utils.findRequiredViewAsType(source, R.id.rlCommune, "field 'rlCommune'", RelativeLayout.class);
        target.rlTelArtisan = Utils.findRequiredViewAsType(source, R.id.rlTelArtisan, "field 'rlTelArtisan'", RelativeLayout.class);
        target.rlMailArtisan = Utils.findRequiredViewAsType(source, R.id.rlMailArtisan, "field 'rlMailArtisan'", RelativeLayout.class);
        target.rlLocArtisan = Utils.findRequiredViewAsType(source, R.id.rlLocArtisan, "field 'rlLocArtisan'", RelativeLayout.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.ivArtisan, "field 'ivImg'", ImageView.class);
        target.txTel = Utils.findRequiredViewAsType(source, R.id.txTelArtisan, "field 'txTel'", TextView.class);
        target.txPort = Utils.findRequiredViewAsType(source, R.id.txPortArtisan, "field 'txPort'", TextView.class);
        target.txMail = Utils.findRequiredViewAsType(source, R.id.txMailArtisan, "field 'txMail'", TextView.class);
        target.txAdresse = Utils.findRequiredViewAsType(source, R.id.txLocArtisan, "field 'txAdresse'", TextView.class);
        target.wvContentAnnuaire = Utils.findRequiredViewAsType(source, R.id.wvContentAnnuaire, "field 'wvContentAnnuaire'", WebView.class);
        target.txCategorie = Utils.findRequiredViewAsType(source, R.id.txCategorie, "field 'txCategorie'", TextView.class);
        target.txCommune = Utils.findRequiredViewAsType(source, R.id.txCommune, "field 'txCommune'", TextView.class);
        target.scrollDtlAnnuaire = Utils.findRequiredViewAsType(source, R.id.scrollDtlAnnuaire, "field 'scrollDtlAnnuaire'", ScrollView.class);
        // bottomShadow is only used as a plain View, so no cast type is given.
        target.bottomShadow = Utils.findRequiredView(source, R.id.bottomShadow, "field 'bottomShadow'");

        target.btnMenuPopup = Utils.findRequiredViewAsType(source, R.id.btnMenuPopup,  "field 'btnMenuPopup'", RelativeLayout.class);
        target.ivAddClose = Utils.findRequiredViewAsType(source, R.id.addClose, "field 'ivAddClose'", ImageView.class);
        target.rlMenuPopup = Utils.findRequiredViewAsType(source, R.id.rlMenuPopup, "field 'rlMenuPopup'", RelativeLayout.class);
        target.listViewMenuPopup = Utils.findRequiredViewAsType(source, R.id.listViewMenuPopup, "field 'listViewMenuPopup'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txTitre = null;
        target.rlCommune = null;
        target.rlTelArtisan = null;
        target.rlMailArtisan = null;
        target.rlLocArtisan = null;
        target.ivImg = null;
        target.txTel = null;
        target.txPort = null;
        target.txMail = null;
        target.txAdresse = null;
        target.wvContentAnnuaire = null;
        target.txCategorie = null;
        target.txCommune = null;
        target.scrollDtlAnnuaire = null;
        target.bottomShadow = null;

        target.btnMenuPopup = null;
        target.ivAddClose = null;
        target.rlMenuPopup = null;
        target.listViewMenuPopup = null;

        // Clearing target drops the reference to the activity and arms the check above.
        this.target = null;
    }
}
