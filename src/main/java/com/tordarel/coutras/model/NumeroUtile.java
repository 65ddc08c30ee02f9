package com.tordarel.coutras.model;

/**
 * Useful phone number, read from "numeros-utiles". Sorted by category; NumActivity inserts a
 * section header (an item with only the category) before each category.
 */
public class NumeroUtile implements Comparable<NumeroUtile> {

    private String nom;
    private String numero;
    private String categorie;
    private boolean sectionHeader;

    public NumeroUtile(String nom, String numero, String categorie) {
        this.nom = nom;
        this.numero = numero;
        this.categorie = categorie;
    }

    public String getNom() {
        return nom;
    }

    public String getNumero() {
        return numero;
    }

    public String getCategorie() {
        return categorie;
    }

    public boolean isSectionHeader() {
        return sectionHeader;
    }

    public void setToSectionHeader() {
        sectionHeader = true;
    }

    /**
     * Orders by category only, so Collections.sort keeps the server order inside a category. An
     * empty category ("" from the server: none) comes last, so NumActivity gives it a header of
     * its own, which NumUtilesAdapter labels "Autres".
     */
    @Override
    public int compareTo(NumeroUtile other) {
        if (categorie.isEmpty() != other.categorie.isEmpty()) {
            return categorie.isEmpty() ? 1 : -1;
        }
        return categorie.compareTo(other.categorie);
    }
}
