/*
 * Groups one agenda event: titre, img, debut, fin, a URL, a last_update string, and nested Lieu,
 * Organisateur and Detail objects that Gson fills from the lieu, organisateur and detail keys.
 * Only getters are offered, except setLieu, which replaces the place after construction.
 */
package com.tordarel.coutras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DetailsAgenda {

    private String titre;
    private String img;
    private String debut;
    private String fin;

    @Expose
    @SerializedName("lieu")
    private Lieu lieu;

    @Expose
    @SerializedName("organisateur")
    private Organisateur organisateur;

    @Expose
    @SerializedName("detail")
    private Detail detail;

    private String url_evenement;

    @Expose
    @SerializedName("last_update")
    private String last_update;

    public DetailsAgenda(String titre, String img, String debut, String fin, Lieu lieu, Organisateur organisateur, Detail detail, String url_evenement, String last_update) {
        this.titre = titre;
        this.img = img;
        this.debut = debut;
        this.fin = fin;
        this.lieu = lieu;
        this.organisateur = organisateur;
        this.detail = detail;
        this.url_evenement = url_evenement;
        this.last_update = last_update;
    }
    public Lieu getLieu() {
        return lieu;
    }

    public void setLieu(Lieu lieu) {
        this.lieu = lieu;
    }

    public Organisateur getOrganisateur() {
        return organisateur;
    }

    public Detail getDetail() {
        return detail;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getTitre() {
        return titre;
    }

    public String getImg() {
        return img;
    }

    public String getDebut() {
        return debut;
    }

    public String getFin() {
        return fin;
    }

    public String getUrl_evenement() {
        return url_evenement;
    }

}
