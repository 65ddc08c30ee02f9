package com.tordarel.coutras.databaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordarel.coutras.model.Menus;

/**
 * Reads and writes the table_menu_right rows through the shared DatabaseManager instance; call
 * open() before any query and close() when done.
 */
public class MenuRapideManager {
    private SQLiteDatabase db;
    private DatabaseManager bdMenu;

    /**
     * Only fetches the shared helper; no database handle exists until open() runs.
     */
    public MenuRapideManager(Context context) {
        bdMenu = DatabaseManager.getInstance(context);
    }

    /**
     * Every query below goes through db, so calling one before open() throws a
     * NullPointerException.
     */
    public void open() {
        db = bdMenu.getWritableDatabase();
    }

    /**
     * After this, db must not be used again until open() runs once more.
     */
    public void close() {
        // On ferme l'accès à la BD
        db.close();
    }

    /*****************************************************************************************************************************************************/
    //                                                                  DEBUT TABLE MENU
    /*****************************************************************************************************************************************************/
    public static final String DELETE_TABLE_MENU = "DROP TABLE IF EXISTS table_menu_right";

    /* PROPERTIES TABLE MENU */
    public static final String ROW_MENU_ID = "MENU_ID";
    public static final String ROW_TITRE = "TITRE";
    public static final String ROW_PARENT = "PARENT";
    public static final String ROW_ORDRE = "ORDRE";
    public static final String ROW_TYPE = "TYPE";
    public static final String ROW_TYPE_LABEL = "TYPE_LABEL";
    public static final String ROW_URL = "URL";
    public static final String ROW_OBJECT_ID = "OBJECT_ID";

    /* REQUETE DE CREATION TABLE MENU */
    public static final String CREATE_TABLE_MENU = "CREATE TABLE table_menu_right ( MENU_ID INTEGER primary key, TITRE TEXT, PARENT INTEGER, ORDRE INTEGER, TYPE TEXT, TYPE_LABEL TEXT, URL TEXT, OBJECT_ID INTEGER );";

    // Gère les menus
    public long addMenu(Menus m) {
        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(ROW_MENU_ID, m.getId());
        // MENU_ID is the primary key, so inserting an id already stored makes insert return -1 and
        // leaves the existing row unchanged.
        values.put(ROW_TITRE, m.getTitre());
        values.put(ROW_PARENT, m.getParent());
        values.put(ROW_ORDRE, m.getOrdre());
        values.put(ROW_TYPE, m.getType());
        values.put(ROW_TYPE_LABEL, m.getType_label());
        values.put(ROW_URL, m.getUrl());
        values.put(ROW_OBJECT_ID, m.getObject_id());
        // on insère l'objet dans la BDD via le ContentValues
        return db.insert("table_menu_right", null, values);
    }

    /**
     * Returns a placeholder menu (id 0, empty strings, zero numbers) when no row has this id, so
     * the result is never null.
     */
    public Menus getUnMenu(int id) {
        //Récupère dans un Cursor les valeurs correspondant à un menu contenu dans la BD
        Menus m = new Menus(0,"",0,0,"","","",0);
        Cursor c = db.rawQuery("SELECT * FROM table_menu_right" + " WHERE" + " " + ROW_MENU_ID + "=" + id, null);

        //On se place sur le premier élément
        if (c.moveToFirst()) {
            //On remplit le menu
            m.setId(c.getInt(c.getColumnIndex(ROW_MENU_ID)));
            m.setTitre(c.getString(c.getColumnIndex(ROW_TITRE)));
            m.setParent(c.getInt(c.getColumnIndex(ROW_PARENT)));
            m.setOrdre(c.getInt(c.getColumnIndex(ROW_ORDRE)));
            m.setType(c.getString(c.getColumnIndex(ROW_TYPE)));
            m.setType_label(c.getString(c.getColumnIndex(ROW_TYPE_LABEL)));
            m.setUrl(c.getString(c.getColumnIndex(ROW_URL)));
            m.setObject_id(c.getInt(c.getColumnIndex(ROW_OBJECT_ID)));
        }
        c.close();


        //On retourne le menu
        return m;
    }

    /**
     * Returns the number of rows removed: 0 when the id is absent, at most 1 since MENU_ID is the
     * primary key.
     */
    public int supMenu(Menus m) {
        String where = ROW_MENU_ID + " = ?";
        String whereArgs[] = {"" + m.getId()};

        // Suppression d'un menu de la base grâce à son id
        return db.delete("table_menu_right", where, whereArgs);

    }

    // suppression de tous les menu
    public void deleteAllMenus() {
        // Empties the table but keeps its structure, unlike DELETE_TABLE_MENU which drops it.
        db.execSQL("delete from table_menu_right");
    }

    /**
     * The caller owns the returned cursor and must close it; rows come sorted by ORDRE, lowest
     * first.
     */
    public Cursor getAllMenus() {
        return db.rawQuery("SELECT * FROM table_menu_right ORDER BY ORDRE ASC", null);
    }

    /*****************************************************************************************************************************************************/
    //                                                                  FIN TABLE MENU
    /*****************************************************************************************************************************************************/
}
