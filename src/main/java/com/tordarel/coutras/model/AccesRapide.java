/*
 * Plain, parcelable holder of one quick-access tile. The public constructor takes every field
 * except checked, which starts false. The Parcel constructor and writeToParcel move all nine
 * fields, checked included, in one fixed order. Each field has a getter and a setter, with no
 * checks or conversion.
 */
package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quick-access tile of the home screen, read from "acces-rapide" and kept in table_acces_rapides.
 * checked is only local: it marks the tiles chosen in RubriqueActivity.
 */
public class AccesRapide implements Parcelable {

    private int menu_id;
    private String titre;
    private int ordre;
    private String type;
    private String type_label;
    private String url;
    private String last_update;
    private int object_id;
    /**
     * checked is not a constructor argument, so a new tile starts unchecked; only setChecked and
     * parcelling change it.
     */
    private boolean checked;

    public AccesRapide(int menu_id, String titre, int ordre, String type, String type_label, String url, String last_update, int object_id) {
        this.menu_id = menu_id;
        this.titre = titre;
        this.ordre = ordre;
        this.type = type;
        this.type_label = type_label;
        this.url = url;
        this.last_update = last_update;
        this.object_id = object_id;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected AccesRapide(Parcel in) {
        // The field order must match writeToParcel exactly: a field added to one method at a
        // different place shifts every later read.
        menu_id = in.readInt();
        titre = in.readString();
        ordre = in.readInt();
        type = in.readString();
        type_label = in.readString();
        url = in.readString();
        last_update = in.readString();
        object_id = in.readInt();
        // Any stored value other than 1 reads back as false.
        checked = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(menu_id);
        parcel.writeString(titre);
        parcel.writeInt(ordre);
        parcel.writeString(type);
        parcel.writeString(type_label);
        parcel.writeString(url);
        parcel.writeString(last_update);
        parcel.writeInt(object_id);
        // The boolean is written as 1 or 0 so that the == 1 test in the Parcel constructor
        // restores it.
        parcel.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild tiles from a parcel; newArray gives the
     * typed array for parcelled lists.
     */
    public static final Creator<AccesRapide> CREATOR = new Creator<AccesRapide>() {
        @Override
        public AccesRapide createFromParcel(Parcel in) {
            return new AccesRapide(in);
        }

        @Override
        public AccesRapide[] newArray(int size) {
            return new AccesRapide[size];
        }
    };

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_label() {
        return type_label;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
