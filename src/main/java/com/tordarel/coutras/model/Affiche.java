/*
 * Holds one content item with title, image, detail, link, publication and update strings and
 * shortcode data, and can cross Android components as a Parcel. The single constructor sets every
 * field. writeToParcel and the Parcel constructor share one field order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Affiche implements Parcelable {
    private int id;
    private String type;

    private String titre;
    private String img;
    private String detail;
    private String lien;
    private String datepubli;
    private boolean contain_shortcode;
    private String type_shortcode;
    private int container_id;
    private String last_update;

    /**
     * Arguments are positional and most are String, so swapping, say, lien and datepubli compiles
     * and silently stores each in the other field.
     */
    public Affiche(int id, String type, String titre, String img, String detail, String lien, String datepubli, boolean contain_shortcode, String type_shortcode, int container_id, String last_update) {
        this.id = id;
        this.type = type;
        this.titre = titre;
        this.img = img;
        this.detail = detail;
        this.lien = lien;
        this.datepubli = datepubli;
        this.contain_shortcode = contain_shortcode;
        this.type_shortcode = type_shortcode;
        this.container_id = container_id;
        this.last_update = last_update;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, titre, img, detail, lien, last_update,
     * type_shortcode, then the boolean as an int and container_id.
     */
    protected Affiche(Parcel in) {
        id = in.readInt();
        titre = in.readString();
        img = in.readString();
        detail = in.readString();
        lien = in.readString();
        last_update = in.readString();
        type_shortcode = in.readString();
        // Any int other than 1 reads as false.
        contain_shortcode = in.readInt() == 1;
        container_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(titre);
        parcel.writeString(img);
        parcel.writeString(detail);
        parcel.writeString(lien);
        parcel.writeString(last_update);
        parcel.writeString(type_shortcode);
        parcel.writeInt(contain_shortcode ? 1 : 0);
        parcel.writeInt(container_id);
    }

    /**
     * Called by the platform to rebuild Affiche objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Affiche> CREATOR = new Parcelable.Creator<Affiche>() {
        @Override
        public Affiche createFromParcel(Parcel in) {
            return new Affiche(in);
        }

        @Override
        public Affiche[] newArray(int size) {
            return new Affiche[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public String getImg() {
        return img;
    }

    public String getDetail() {
        return detail;
    }

    public String getLien() {
        return lien;
    }

    public String getDatepubli() {
        return datepubli;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getType() {
        return type;
    }

    public boolean isContain_shortcode() {
        return contain_shortcode;
    }

    public String getType_shortcode() {
        return type_shortcode;
    }

    public int getContainer_id() {
        return container_id;
    }
}
