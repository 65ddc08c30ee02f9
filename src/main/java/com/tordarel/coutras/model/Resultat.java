package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one poll answer: its votes and the poll's total, read from the poll and from
 * "postResultSondage". Parcelable because it travels inside the Sondage parcel.
 */
public class Resultat implements Parcelable {

    private String name;
    private int nbvote;
    private int total;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Resultat(Parcel in) {
        name = in.readString();
        nbvote = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(nbvote);
        parcel.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Resultat> CREATOR = new Creator<Resultat>() {
        @Override
        public Resultat createFromParcel(Parcel in) {
            return new Resultat(in);
        }

        @Override
        public Resultat[] newArray(int size) {
            return new Resultat[size];
        }
    };

    public String getName() {
        return name;
    }

    public int getNbvote() {
        return nbvote;
    }

    public int getTotal() {
        return total;
    }
}
