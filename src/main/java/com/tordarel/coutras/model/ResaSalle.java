/*
 * Holder of one bookable room. Its three fields are set once, by the constructor or from a Parcel.
 * Outside code can only read them through getters.
 */
package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Room free for booking, read from "resa-salle/{dateDeb}/{dateFin}"; passed to
 * ResaSalleFormActivity as a Parcelable extra.
 */
public class ResaSalle implements Parcelable {

    private int id;
    private String nom;
    /**
     * couleur is stored as the string given and is not parsed here.
     */
    private String couleur;

    public ResaSalle(int id, String nom, String couleur) {
        this.id = id;
        this.nom = nom;
        this.couleur = couleur;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected ResaSalle(Parcel in) {
        // Reads id, nom and couleur in the order writeToParcel writes them; changing either side
        // alone mixes the fields up.
        id = in.readInt();
        nom = in.readString();
        couleur = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(nom);
        parcel.writeString(couleur);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the room from the intent extra.
     */
    public static final Creator<ResaSalle> CREATOR = new Creator<ResaSalle>() {
        @Override
        public ResaSalle createFromParcel(Parcel in) {
            return new ResaSalle(in);
        }

        @Override
        public ResaSalle[] newArray(int size) {
            return new ResaSalle[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getCouleur() {
        return couleur;
    }
}
