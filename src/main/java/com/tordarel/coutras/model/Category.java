/*
 * Holds one category entry with title, image, detail, link and shortcode data, optionally with a
 * Sondage, and can be passed between Android components as a Parcel. Two constructors differ only
 * in whether sondage is set. writeToParcel and the Parcel constructor use one shared field order,
 * and setters let callers change id and shortcode data after construction.
 */
package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

    private int id;
    private String titre;
    private String img;
    private String detail;
    private String lien;
    private boolean contain_shortcode;
    private String type_shortcode;
    private int container_id;
    /**
     * Stays null after the shorter constructor; writeParcelable accepts null, and readParcelable
     * then returns null on the other side.
     */
    private Sondage sondage;

    /**
     * Without a Sondage; sondage stays null.
     */
    public Category(int id, String titre, String img, String detail, String lien, boolean contain_shortcode, String type_shortcode, int container_id) {
        this.id = id;
        this.titre = titre;
        this.img = img;
        this.detail = detail;
        this.lien = lien;
        this.contain_shortcode = contain_shortcode;
        this.type_shortcode = type_shortcode;
        this.container_id = container_id;
    }

    public Category(int id, String titre, String img, String detail, String lien, boolean contain_shortcode, String type_shortcode, int container_id, Sondage sondage) {
        this.id = id;
        this.titre = titre;
        this.img = img;
        this.detail = detail;
        this.lien = lien;
        this.contain_shortcode = contain_shortcode;
        this.type_shortcode = type_shortcode;
        this.container_id = container_id;
        this.sondage = sondage;
    }

    /**
     * Mirrors writeToParcel: id, four strings, the boolean as an int, container_id,
     * type_shortcode, then sondage; changing one side without the other misreads every later
     * field.
     */
    protected Category(Parcel in) {
        id = in.readInt();
        titre = in.readString();
        img = in.readString();
        detail = in.readString();
        lien = in.readString();
        // 1 means true; any other value means false.
        contain_shortcode = in.readInt() == 1;
        container_id = in.readInt();
        type_shortcode = in.readString();
        sondage = in.readParcelable(Sondage.class.getClassLoader());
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
        parcel.writeInt(contain_shortcode ? 1 : 0);
        parcel.writeInt(container_id);
        parcel.writeString(type_shortcode);
        parcel.writeParcelable(sondage, i);
    }

    /**
     * Platform hook that rebuilds Category objects and arrays from a Parcel.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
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

    public Sondage getSondage() {
        return sondage;
    }

    public boolean isContain_shortcode() {
        return contain_shortcode;
    }

    public void setContain_shortcode(boolean contain_shortcode) {
        this.contain_shortcode = contain_shortcode;
    }

    public String getType_shortcode() {
        return type_shortcode;
    }

    public void setType_shortcode(String type_shortcode) {
        this.type_shortcode = type_shortcode;
    }

    public int getContainer_id() {
        return container_id;
    }

    public void setContainer_id(int container_id) {
        this.container_id = container_id;
    }

}
