package com.tordarel.coutras.model;

/**
 * Directory category, read from "categ-annuaires"; count is the number of entries in it.
 */
public class CategAnnuaire {

    private int id;
    private String name;
    private String slug;
    private int count;

    public CategAnnuaire(int id, String name, String slug, int count) {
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
