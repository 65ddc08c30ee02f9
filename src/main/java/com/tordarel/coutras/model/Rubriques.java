package com.tordarel.coutras.model;

/**
 * A section as RubriquesService reads it; "acces-rapide" serves the same entries as AccesRapide.
 */
public class Rubriques extends AccesRapide {

    public Rubriques(int menu_id, String titre, int ordre, String type, String type_label, String url, String last_update, int object_id) {
        super(menu_id, titre, ordre, type, type_label, url, last_update, object_id);
    }
}
