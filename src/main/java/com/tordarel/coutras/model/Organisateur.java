/*
 * Holds an organiser's name, telephone, mail and site as strings fixed by the constructor; Gson
 * fills each field from the JSON key named in its annotation, and @Expose keeps it for Gson
 * builders that only include exposed fields.
 */
package com.tordarel.coutras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Organisateur {

    @SerializedName("nom")
    @Expose
    private String nom;

    @SerializedName("telephone")
    @Expose
    private String telephone;

    @SerializedName("mail")
    @Expose
    private String mail;

    @SerializedName("site")
    @Expose
    private String site;

    public Organisateur(String nom, String telephone, String mail, String site) {
        this.nom = nom;
        this.telephone = telephone;
        this.mail = mail;
        this.site = site;
    }

    public String getNom() {
        return nom;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMail() {
        return mail;
    }

    public String getSite() {
        return site;
    }
}
