/*
 * One child row of the drawer menu: the title of a sub-menu item. Parcelable because the
 * expandable list keeps its groups' items in parcels.
 */
package com.tordarel.coutras.adapters;

import android.os.Parcel;
import android.os.Parcelable;

public class SubTitle implements Parcelable {

    private String title;

    public SubTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The title, so that the text passed on a click matches the menu item's title.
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

    protected SubTitle(Parcel in) {
        this.title = in.readString();
    }

    public static final Creator<SubTitle> CREATOR = new Creator<SubTitle>() {
        @Override
        public SubTitle createFromParcel(Parcel source) {
            return new SubTitle(source);
        }

        @Override
        public SubTitle[] newArray(int size) {
            return new SubTitle[size];
        }
    };
}
