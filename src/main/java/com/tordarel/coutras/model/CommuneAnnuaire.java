package com.tordarel.coutras.model;

/**
 * Directory commune, read from "commune-annuaires"; count is the number of entries in it.
 */
public class CommuneAnnuaire {

    private int id;
    private String name;
    private String slug;
    private int count;

    public CommuneAnnuaire(int id, String name, String slug, int count) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public int getCount() {
        return count;
    }
}
