/*
 * Carries a commission's member names and description text, and can be passed between Android
 * components as a Parcelable.
 */
package com.tordarel.coutras.activities;

import android.os.Parcel;
import android.os.Parcelable;

class PersComm implements Parcelable {
    private String name;
    private String texte;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public PersComm(String name, String texte) {
        this.name = name;
        this.texte = texte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, name then
        // texte, or the two strings come back swapped.
        dest.writeString(this.name);
        dest.writeString(this.texte);
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds each instance through the protected
     * Parcel constructor.
     */
    public static final Creator<PersComm> CREATOR = new Creator<PersComm>() {
        @Override
        public PersComm createFromParcel(Parcel source) {
            return new PersComm(source);
        }

        @Override
        public PersComm[] newArray(int size) {
            return new PersComm[size];
        }
    };

    protected PersComm(Parcel in) {
        this.name = in.readString();
        this.texte = in.readString();
    }
}
