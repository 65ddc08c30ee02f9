/*
 * Holds one news item, built by callers or restored from a Parcel, so it can be passed between
 * Android components. Each public constructor sets the same scalar fields, then adds a list of
 * Gallery, a Sondage, or neither, and leaves the others unset. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order. CREATOR is what the platform calls
 * to rebuild the object from that stream.
 */
package com.tordarel.coutras.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Actualite implements Parcelable {

    /**
     * Public as well as reachable through getSondage; null unless the Sondage constructor was used
     * or a non-null value came back from a Parcel.
     */
    public Sondage sondage;
    private int id;
    private String titre;
    private String img;
    private String detail;
    private String lien;
    private String last_update;
    private boolean contain_shortcode;
    private String type_shortcode;
    private int container_id;
    /**
     * Null after the Sondage and plain constructors, but not null after Parcel restore, which
     * creates a fresh list before filling it.
     */
    private ArrayList<Gallery> galleriesList;


    /**
     * Gallery variant: sondage stays null, so writeToParcel writes a null Parcelable and the
     * restored copy also has no Sondage.
     */
    public Actualite(int id, String titre, String img, String detail, String lien, String last_update, boolean contain_shortcode, String type_shortcode, int container_id, ArrayList<Gallery> galleriesList) {
        this.id = id;
        this.titre = titre;
        this.img = img;
        this.detail = detail;
        this.lien = lien;
        this.last_update = last_update;
        this.container_id = container_id;
        this.contain_shortcode = contain_shortcode;
        this.type_shortcode = type_shortcode;
        this.galleriesList = galleriesList;
    }

    /**
     * Poll variant: galleriesList stays null here.
     */
    public Actualite(int id, String titre, String img, String detail, String lien, String last_update, boolean contain_shortcode, String type_shortcode, int container_id, Sondage sondage) {
        this.id = id;
        this.titre = titre;
        this.img = img;
        this.detail = detail;
        this.lien = lien;
        this.last_update = last_update;
        this.contain_shortcode = contain_shortcode;
        this.type_shortcode = type_shortcode;
        this.container_id = container_id;
        this.sondage = sondage;
    }

    /**
     * Plain variant: both sondage and galleriesList stay null.
     */
    public Actualite(int id, String titre, String img, String detail, String lien, String last_update, boolean contain_shortcode, String type_shortcode, int container_id) {
        this.id = id;
        this.titre = titre;
        this.img = img;
        this.detail = detail;
        this.lien = lien;
        this.last_update = last_update;
        this.contain_shortcode = contain_shortcode;
        this.type_shortcode = type_shortcode;
        this.container_id = container_id;
    }

    /**
     * Reads values in the order writeToParcel wrote them; swapping two reads of the same type,
     * such as titre and img, would silently put each value in the other field instead of failing.
     */
    protected Actualite(Parcel in) {
        id = in.readInt();
        titre = in.readString();
        img = in.readString();
        detail = in.readString();
        lien = in.readString();
        last_update = in.readString();
        // A boolean travels as an int: 1 means true and any other value, including 0, means false.
        contain_shortcode = in.readInt() == 1;
        container_id = in.readInt();
        type_shortcode = in.readString();
        sondage = in.readParcelable(Sondage.class.getClassLoader());
        galleriesList = new ArrayList<>();
        // readList appends into the list just created, using this class's loader to resolve its
        // elements.
        in.readList(galleriesList, getClass().getClassLoader());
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
        // Encodes true as 1 and false as 0 to match the reader's == 1 test.
        parcel.writeInt(contain_shortcode ? 1 : 0);
        parcel.writeInt(container_id);
        parcel.writeString(type_shortcode);
        parcel.writeParcelable(sondage, i);
        parcel.writeList(galleriesList);
    }

    /**
     * Used by the platform to rebuild an Actualite, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Actualite> CREATOR = new Parcelable.Creator<Actualite>() {
        @Override
        public Actualite createFromParcel(Parcel in) {
            return new Actualite(in);
        }

        @Override
        public Actualite[] newArray(int size) {
            return new Actualite[size];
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

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLien() {
        return lien;
    }

    public void setLien(String lien) {
        this.lien = lien;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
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

    public int getContainer_id() {
        return container_id;
    }

    public void setContainer_id(int container_id) {
        this.container_id = container_id;
    }

    public ArrayList<Gallery> getGalleriesList() {
        return galleriesList;
    }

    public Sondage getSondage() {
        return sondage;
    }

    @Override
    public String toString() {
        // Joins title, shortcode type, container id and gallery list with spaces; an item with
        // titre "Fete" built with the plain constructor, null type_shortcode and container_id 0
        // gives "Fete null 0 null".
        return getTitre() + " " + getType_shortcode() + " " + getContainer_id() + " " + getGalleriesList();
    }

}
