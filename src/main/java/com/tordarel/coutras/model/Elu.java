package com.tordarel.coutras.model;

/**
 * Elected member, read from "elus"; image is the photo address, empty when there is none.
 */
public class Elu {

    private String nom;
    private String prenom;
    private String info;
    private String image;

    public Elu(String nom, String prenom, String info, String image) {
        this.nom = nom;
        this.prenom = prenom;
        this.info = info;
        this.image = image;
    }

    public String getNom() {
        return nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public String getInfo() {
        return info;
    }

    public String getImage() {
        return image;
    }
}
