/*
 * Mutable holder for a commission entry with titre, personne and texte, set by the constructor and
 * replaceable one at a time through setters; no null checks are made, so any field may be null.
 */
package com.tordarel.coutras.model;

public class Commission {

    private String titre;

    private String personne;

    private String texte;

    public Commission(String titre, String personne, String texte) {
        this.titre = titre;
        this.personne = personne;
        this.texte = texte;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getPersonne() {
        return personne;
    }

    public void setPersonne(String personne) {
        this.personne = personne;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }
}
