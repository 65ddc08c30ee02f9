/*
 * One child of the expandable CR list: the title of a council report, in the shape of the drawer
 * menu's SubTitle. Its toString() is the title: CRAdapter passes it to CRActivity, which compares
 * it with the CR titles.
 */
package com.tordarel.coutras.activities;

import android.os.Parcel;

import com.tordarel.coutras.adapters.SubTitle;

public class TitleCR extends SubTitle {

    public TitleCR(String title) {
        super(title);
    }

    protected TitleCR(Parcel in) {
        super(in);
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
