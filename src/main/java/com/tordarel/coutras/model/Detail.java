/*
 * Agenda detail strings mapped by Gson from the JSON keys gcal, ical, prix, post_content, categ
 * and site, each named by @SerializedName, so the Java field names could change without breaking
 * parsing.
 */
package com.tordarel.coutras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Detail {
    @Expose
    @SerializedName("gcal")
    private String gcal;

    @Expose
    @SerializedName("ical")
    private String ical;

    @Expose
    @SerializedName("prix")
    private String prix;

    @Expose
    @SerializedName("post_content")
    private String post_content;

    @Expose
    @SerializedName("categ")
    private String categ;

    @Expose
    @SerializedName("site")
    private String site;

    public Detail(String gcal, String ical, String prix, String post_content, String categ, String site) {
        this.gcal = gcal;
        this.ical = ical;
        this.prix = prix;
        this.post_content = post_content;
        this.categ = categ;
        this.site = site;
    }

    public String getGcal() {
        return gcal;
    }

    public String getIcal() {
        return ical;
    }

    public String getPrix() {
        return prix;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getCateg() {
        return categ;
    }

    public String getSite() {
        return site;
    }
}
