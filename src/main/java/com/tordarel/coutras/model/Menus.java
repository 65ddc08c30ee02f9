/*
 * Plain holder of one drawer menu entry. The constructor sets all eight fields, and each has a
 * getter and a setter with no checks. Entries form a tree only through parent matching another
 * entry's id.
 */
package com.tordarel.coutras.model;

/**
 * Drawer menu entry, read from "menu/{identifiant}" and kept in table_menu_right for offline use.
 * parent is 0 for a top-level entry, otherwise the id of the entry it sits under.
 */
public class Menus {

    private int id;
    private String titre;
    /**
     * parent refers to another entry's id, so both values must come from the same menu data for
     * the lookup to match.
     */
    private int parent;
    /**
     * Nothing in this class sorts by ordre; the order is applied wherever entries are listed.
     */
    private int ordre;
    private String type;
    private String type_label;
    private String url;
    private int object_id;

    /**
     * id, parent and ordre are adjacent int arguments, so swapping two of them still compiles;
     * keep the call order matching this signature.
     */
    public Menus(int id, String titre, int parent, int ordre, String type, String type_label, String url, int object_id) {
        this.id = id;
        this.titre = titre;
        this.parent = parent;
        this.ordre = ordre;
        this.type = type;
        this.type_label = type_label;
        this.url = url;
        this.object_id = object_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_label() {
        return type_label;
    }

    public void setType_label(String type_label) {
        this.type_label = type_label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }
}
