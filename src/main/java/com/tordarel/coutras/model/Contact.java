/*
 * Read-only set of contact strings, adresse, fixe, portable, mail, site and horaire, fixed by the
 * constructor because there are no setters.
 */
package com.tordarel.coutras.model;

public class Contact {

    private String adresse;
    private String fixe;
    private String portable;
    private String mail;
    private String site;
    private String horaire;

    /**
     * All six parameters are positional String values, so swapping, for example, fixe and portable
     * compiles and stores each value in the other field.
     */
    public Contact(String adresse, String fixe, String portable, String mail, String site, String horaire) {
        this.adresse = adresse;
        this.fixe = fixe;
        this.portable = portable;
        this.mail = mail;
        this.site = site;
        this.horaire = horaire;
    }

    public String getAdresse() {
        return adresse;
    }

    public String getFixe() {
        return fixe;
    }

    public String getPortable() {
        return portable;
    }

    public String getMail() {
        return mail;
    }

    public String getSite() {
        return site;
    }

    public String getHoraire() {
        return horaire;
    }

}
