/*
 * Read-only directory entry holding an int id and nineteen String fields, from titre and categorie
 * to coordinates, contact and address fields, all set by one constructor and read through getters.
 */
package com.tordarel.coutras.model;

public class FicheAnnuaire {

    private int id;

    private String titre;

    private String categorie;

    private String type;

    private String contenu;

    private String image;

    private String lien;

    /**
     * Latitude and longitude are kept as text, so placing the entry on a map means parsing them
     * first, for example "44.99" to 44.99 for MarkerClusterItem; Double.parseDouble throws
     * NumberFormatException on empty or non-numeric text.
     */
    private String latitude;

    private String longitude;

    private String tel;

    private String port;

    private String site;

    private String email;

    private String adresse;

    /**
     * cp is a String here, unlike the int cp in Meteo, so a value like "01000" keeps its leading
     * zero.
     */
    private String cp;

    private String rue;

    private String effectif;

    private String horaires;

    private String responsable;

    private String commune;

    /**
     * Twenty positional parameters, nineteen of them String: swapping two, such as tel and port,
     * compiles and silently stores each in the other field.
     */
    public FicheAnnuaire(int id, String titre, String categorie, String type, String contenu, String image, String lien, String latitude, String longitude, String tel, String port, String site, String email, String adresse, String cp, String rue, String effectif, String horaires, String responsable, String commune) {
        this.id = id;
        this.titre = titre;
        this.categorie = categorie;
        this.type = type;
        this.contenu = contenu;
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
        this.effectif = effectif;
        this.horaires = horaires;
        this.responsable = responsable;
        this.commune = commune;
    }

    public int getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getContenu() {
        return contenu;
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

    public String getEffectif() {
        return effectif;
    }

    public String getHoraires() {
        return horaires;
    }

    public String getResponsable() {
        return responsable;
    }

    public String getCommune() {
        return commune;
    }

    public String getCategorie() {
        return categorie;
    }

    public String getType() {
        return type;
    }
}
