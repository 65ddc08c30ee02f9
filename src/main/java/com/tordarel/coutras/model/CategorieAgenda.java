/*
 * Read-only holder for an agenda category with its id, slug_categ, name and count, all fixed by
 * the constructor because the class has no setters.
 */
package com.tordarel.coutras.model;

public class CategorieAgenda {

    private int id;
    private String slug_categ;
    private String name;
    private int count;

    public CategorieAgenda(int id, String slug_categ,String name, int count) {
        this.id = id;
        this.slug_categ = slug_categ;
        this.name = name;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getSlug_categ() {
        return slug_categ;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

}
