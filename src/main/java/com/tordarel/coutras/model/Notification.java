/*
 * Holder of one notification. id, date_envoi and post_type have only getters; the other fields
 * also have setters. estLue is the one flag meant to change after loading.
 */
package com.tordarel.coutras.model;

/**
 * Notification of this device, read from "notifications/{token}"; the list is also saved with
 * Gson in the NOTIF_LIST preference, where estLue (read) is kept.
 */
public class Notification {

    private int id;
    private String nom;
    private String contenu;
    /**
     * date_envoi is kept as the string received, with no parsing.
     */
    private String date_envoi;
    /**
     * post_id is a String, not an int, so compare it as text.
     */
    private String post_id;
    private String post_type;
    private boolean estLue;

    public Notification(int id, String nom, String contenu, String date_envoi, String post_id, String post_type, boolean estLue) {
        this.id = id;
        this.nom = nom;
        this.contenu = contenu;
        this.date_envoi = date_envoi;
        this.post_id = post_id;
        this.post_type = post_type;
        this.estLue = estLue;
    }

    public int getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getContenu() {
        return contenu;
    }

    public void setContenu(String contenu) {
        this.contenu = contenu;
    }

    public String getDate_envoi() {
        return date_envoi;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_type() {
        return post_type;
    }

    public boolean isEstLue() {
        return estLue;
    }

    /**
     * Changes only this object in memory; the read state lasts only as long as the object holding
     * it.
     */
    public void setEstLue(boolean estLue) {
        this.estLue = estLue;
    }
}
