package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a gallery, read from "gallery/{id}"; url is relative to urlSite. Parcelable so
 * the list can go to GalleryPreviewActivity and travel inside an Actualite.
 */
public class Gallery implements Parcelable {

    private int pid;
    private String filename;
    private String alt_text;
    private String url;

    public Gallery(int pid, String filename, String alt_text, String url) {
        this.pid = pid;
        this.filename = filename;
        this.alt_text = alt_text;
        this.url = url;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Gallery(Parcel in) {
        pid = in.readInt();
        filename = in.readString();
        alt_text = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pid);
        parcel.writeString(filename);
        parcel.writeString(alt_text);
        parcel.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    public int getPid() {
        return pid;
    }

    public String getFilename() {
        return filename;
    }

    public String getAlt_text() {
        return alt_text;
    }

    public String getUrl() {
        return url;
    }
}
