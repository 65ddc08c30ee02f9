package com.tordarel.coutras.model;

/**
 * Notification category of this device, read from "categorie-push2/{token}" and kept in
 * table_categ_notif; checked is 1 when the device follows it, 0 otherwise.
 */
public class CategNotif {

    private String title;
    private int checked;

    public String getTitle() {
        return title;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
