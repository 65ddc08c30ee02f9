package com.tordarel.coutras.model;

/**
 * Directory entry of the list and the map, read from "annuaires" and "search-annuaires".
 * latitude and longitude come as strings and are parsed where markers are placed.
 */
public class Annuaire {

    private int id;
    private String titre;
    private String categorie;
    private String commune;
    private String type;
    private String image;
    private String lien;
    private String latitude;
    private String longitude;
    private String tel;
    private String port;
    private String site;
    private String email;
    private String adresse;
    private String cp;
    private String rue;

    public Annuaire(int id, String titre, String categorie, String commune, String type, String image, String lien, String latitude, String longitude, String tel, String port, String site, String email, String adresse, String cp, String rue) {
        this.id = id;
        this.titre = titre;
        this.categorie = categorie;
        this.commune = commune;
        this.type = type;
        this.image = image;
        this.lien = lien;
        this.latitude = latitude;
        this.longitude = longitude;
        this.tel = tel;
        this.port = port;
        this.site = site;
        this.email = email;
        this.adresse = adresse;
        this.cp = cp;
        this.rue = rue;
    }

    public int getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getCategorie() {
        return categorie;
    }

    public String getCommune() {
        return commune;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getLien() {
        return lien;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTel() {
        return tel;
    }

    public String getPort() {
        return port;
    }

    public String getSite() {
        return site;
    }

    public String getEmail() {
        return email;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getCp() {
        return cp;
    }

    public String getRue() {
        return rue;
    }
}
