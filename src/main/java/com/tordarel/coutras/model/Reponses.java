package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer of a poll (Sondage); its id is sent back as the vote. Parcelable because it travels
 * inside the Sondage parcel.
 */
public class Reponses implements Parcelable {

    private int id;
    private String name;

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Reponses(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Reponses> CREATOR = new Creator<Reponses>() {
        @Override
        public Reponses createFromParcel(Parcel in) {
            return new Reponses(in);
        }

        @Override
        public Reponses[] newArray(int size) {
            return new Reponses[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
