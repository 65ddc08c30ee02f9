package com.tordarel.coutras.model;

/**
 * Council report (compte rendu), read from "cr": its title, the address of the document and its
 * year, which groups the list.
 */
public class CR {

    private String titre;
    private String url;
    private String annee;

    public CR(String titre, String url, String annee) {
        this.titre = titre;
        this.url = url;
        this.annee = annee;
    }

    public String getTitre() {
        return titre;
    }

    public String getUrl() {
        return url;
    }

    public String getAnnee() {
        return annee;
    }
}
