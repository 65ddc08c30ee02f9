/*
 * Place record with nom, adresse and site, filled by Gson from the matching JSON keys or by the
 * constructor, and only read through getters.
 */
package com.tordarel.coutras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lieu {
    @Expose
    @SerializedName("nom")
    private String nom;

    @Expose
    @SerializedName("adresse")
    private String adresse;

    @Expose
    @SerializedName("site")
    private String site;

    public Lieu(String nom, String adresse, String site) {
        this.nom = nom;
        this.adresse = adresse;
        this.site = site;
    }



    public String getNom() {
        return nom;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getSite() {
        return site;
    }

}
