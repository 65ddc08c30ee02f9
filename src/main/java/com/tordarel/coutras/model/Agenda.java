/*
 * Plain holder of one agenda event. The constructor sets all seven fields, and each has a getter
 * and a setter that store or return the value unchanged.
 */
package com.tordarel.coutras.model;

/**
 * Event of the agenda list, read from "liste-evenement" and kept in table_agenda.
 */
public class Agenda {

    private int id;
    /**
     * datePublication, debut and fin stay strings exactly as given; nothing here parses or
     * compares them, so no order between debut and fin is enforced.
     */
    private String datePublication;
    private String img;
    private String titre;
    private String categorie;
    private String debut;
    private String fin;

    /**
     * No argument is checked, so any string field may be null.
     */
    public Agenda(int id, String datePublication, String img, String titre, String categorie, String debut, String fin) {
        this.id = id;
        this.datePublication = datePublication;
        this.img = img;
        this.titre = titre;
        this.categorie = categorie;
        this.debut = debut;
        this.fin = fin;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDatePublication() {
        return datePublication;
    }

    public void setDatePublication(String datePublication) {
        this.datePublication = datePublication;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public String getDebut() {
        return debut;
    }

    public void setDebut(String debut) {
        this.debut = debut;
    }

    public String getFin() {
        return fin;
    }

    public void setFin(String fin) {
        this.fin = fin;
    }
}
