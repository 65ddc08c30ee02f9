/*
 * One child of the expandable CR list: the title of a council report. Parcelable because the
 * expandable list keeps its groups' items in parcels.
 */
package com.tordarel.coutras.activities;

import android.os.Parcel;
import android.os.Parcelable;

public class TitleCR implements Parcelable {

    private String title;

    public TitleCR(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title: CRAdapter passes toString() to CRActivity, which compares it with the CR titles.
     */
    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    protected TitleCR(Parcel in) {
        this.title = in.readString();
    }

    public static final Creator<TitleCR> CREATOR = new Creator<TitleCR>() {
        @Override
        public TitleCR createFromParcel(Parcel source) {
            return new TitleCR(source);
        }

        @Override
        public TitleCR[] newArray(int size) {
            return new TitleCR[size];
        }
    };
}
