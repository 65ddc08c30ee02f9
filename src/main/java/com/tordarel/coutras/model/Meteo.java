/*
 * Mutable bean with no declared constructor, so it starts with String fields null and int fields 0
 * and is filled through setters; each getter returns exactly what its setter last stored.
 */
package com.tordarel.coutras.model;

public class Meteo {

    private String img;
    /**
     * Because ints default to 0, reading degM, degH, cp, nbjours or picto cannot tell a value that
     * was never set from a real 0.
     */
    private int degM;
    private int degH;
    private String date;
    private String namD;
    private String ville;
    /**
     * cp is an int, so leading zeros are lost: setting it from "01000" through Integer.parseInt
     * stores 1000.
     */
    private int cp;
    private String lang;
    private String formatDate;
    private int nbjours;
    private int picto;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getDegM() {
        return degM;
    }

    public void setDegM(int degM) {
        this.degM = degM;
    }

    public int getDegH() {
        return degH;
    }

    public void setDegH(int degH) {
        this.degH = degH;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNamD() {
        return namD;
    }

    public void setNamD(String namD) {
        this.namD = namD;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public int getNbjours() {
        return nbjours;
    }

    public void setNbjours(int nbjours) {
        this.nbjours = nbjours;
    }

    public int getPicto() {
        return picto;
    }

    public void setPicto(int picto) {
        this.picto = picto;
    }

}
