/*
 * Groups shared constants: the database file and table names with the schema version, a User-Agent
 * header line, and one OkHttpClient that is built when the interface is first used.
 */
package com.tordarel.coutras.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public interface Constants {

    /*
     * Base de données
     */
    String DATABASE_NAME = "appmonclocher.db";
    String TABLE_NAME = "table_acces_rapides";
    String TABLE_ACTU = "table_actualite";
    String TABLE_AGENDA = "table_agenda";
    String TABLE_CATEG_NOTIF = "table_categ_notif";
    String TABLE_MENU = "table_menu_right";
    int BDD_VERSION = 1;

    /**
     * Fixe USER_AGENT
     */
    String USER_AGENT = "User-Agent: Android";

    /**
     * Reads and connects each wait up to 60 seconds before failing.
     */
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

}
