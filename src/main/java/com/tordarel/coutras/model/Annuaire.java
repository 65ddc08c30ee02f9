package com.tordarel.coutras.model;

/**
 * Directory entry of the list and the map, read from "annuaires" and "search-annuaires": the
 * fields of the entry's sheet (FicheAnnuaire) without its content, staff, hours and manager.
 * latitude and longitude come as strings and are parsed where markers are placed.
 */
public class Annuaire extends FicheAnnuaire {

    public Annuaire(int id, String titre, String categorie, String commune, String type, String image, String lien, String latitude, String longitude, String tel, String port, String site, String email, String adresse, String cp, String rue) {
        super(id, titre, categorie, type, null, image, lien, latitude, longitude, tel, port, site, email, adresse, cp, rue, null, null, null, commune);
    }
}
