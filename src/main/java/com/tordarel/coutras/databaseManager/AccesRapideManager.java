/*
 * Stores quick-access menu entries in a local SQLite table and reads them back. Every method uses
 * the db field, so callers must call open() first to fetch the writable database from the shared
 * DatabaseManager, and call close() when done. DatabaseManager runs the CREATE and DROP strings
 * when the database is created or its version changes.
 */
package com.tordarel.coutras.databaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordarel.coutras.model.AccesRapide;
import com.tordarel.coutras.utils.Constants;

public class AccesRapideManager {

    public static final String ROW_MENU_ID = "MENU_ID";
    public static final String ROW_TITRE = "TITRE";
    public static final String ROW_ORDRE = "ORDRE";
    public static final String ROW_TYPE = "TYPE";
    public static final String ROW_TYPE_LABEL = "TYPE_LABEL";
    public static final String ROW_URL = "URL";
    public static final String ROW_LAST_UPDATE = "LAST_UPDATE";
    public static final String ROW_OBJECT_ID = "OBJECT_ID";

    /**
     * MENU_ID is declared INTEGER primary key, which SQLite makes an alias of the rowid, so each
     * menu id can appear only once.
     */
    public static final String CREATE_TABLE_ACCESRAPIDE =
            "CREATE TABLE " + Constants.TABLE_NAME + " ( " +
                    ROW_MENU_ID + " INTEGER primary key, " +
                    ROW_TITRE + " TEXT, " +
                    ROW_ORDRE + " INTEGER, " +
                    ROW_TYPE + " TEXT, " +
                    ROW_TYPE_LABEL + " TEXT, " +
                    ROW_URL + " TEXT, " +
                    ROW_LAST_UPDATE + " TEXT, " +
                    ROW_OBJECT_ID + " INTEGER );";

    public static final String DELETE_TABLE_ACCESRAPIDE = "DROP TABLE IF EXISTS " + Constants.TABLE_NAME;

    private DatabaseManager bdAccesRapide;
    private SQLiteDatabase db;

    public AccesRapideManager(Context context) {
        bdAccesRapide = DatabaseManager.getInstance(context);
    }

    /**
     * db stays null until this runs, so calling any other method first throws
     * NullPointerException.
     */
    public void open() {
        db = bdAccesRapide.getWritableDatabase();
    }

    public void close() {

        db.close();
    }

    public long addAccesRapide(AccesRapide accessRapide) {

        ContentValues values = new ContentValues();

        values.put(ROW_MENU_ID, accessRapide.getMenu_id());
        values.put(ROW_TITRE, accessRapide.getTitre());
        values.put(ROW_ORDRE, accessRapide.getOrdre());
        values.put(ROW_TYPE, accessRapide.getType());
        values.put(ROW_TYPE_LABEL, accessRapide.getType_label());
        values.put(ROW_URL, accessRapide.getUrl());
        values.put(ROW_LAST_UPDATE, accessRapide.getLast_update());
        values.put(ROW_OBJECT_ID, accessRapide.getObject_id());

        // Returns the new row id, or -1 if the insert fails, for example when a row with the same
        // MENU_ID already exists.
        return db.insert(Constants.TABLE_NAME, null, values);
    }

    public AccesRapide getUnAccesRapide(int menuId) {

        // This placeholder is returned unchanged when no row has this MENU_ID, so a caller detects
        // a miss by menu id 0 rather than by null.
        AccesRapide accesRapide = new AccesRapide(0, "", 0, "", "", "", "", 0);

        // menuId is an int, so concatenating it into the SQL adds only digits; only the first
        // matching row is read.
        Cursor c = db.rawQuery("SELECT * FROM " + Constants.TABLE_NAME +
                " WHERE MENU_ID=" + menuId, null);

        if (c.moveToFirst()) {

            //setting des valeurs
            accesRapide.setMenu_id(c.getInt(c.getColumnIndex("MENU_ID")));
            accesRapide.setTitre(c.getString(c.getColumnIndex("TITRE")));
            accesRapide.setOrdre(c.getInt(c.getColumnIndex("ORDRE")));
            accesRapide.setType(c.getString(c.getColumnIndex("TYPE")));
            accesRapide.setType_label(c.getString(c.getColumnIndex("TYPE_LABEL")));
            accesRapide.setUrl(c.getString(c.getColumnIndex("URL")));
            accesRapide.setLast_update(c.getString(c.getColumnIndex("LAST_UPDATE")));
            accesRapide.setObject_id(c.getInt(c.getColumnIndex("OBJECT_ID")));
        }
        c.close();

        return accesRapide;
    }

    public int supAccesRapide(AccesRapide accesRapide) {

        String where = "MENU_ID = ?";
        String[] whereArgs = {accesRapide.getMenu_id() + ""};

        // Returns the number of rows deleted, which is 1 if the menu id existed and 0 otherwise,
        // since MENU_ID is unique.
        return db.delete(Constants.TABLE_NAME, where, whereArgs);
    }

    public void deleteAllAccesRapide() {

        db.execSQL("delete from " + Constants.TABLE_NAME);
    }

    public Cursor getAccesRapide() {

        // Rows come back sorted by ORDRE ascending; the caller owns the cursor and must close it.
        return db.rawQuery("SELECT * FROM " + Constants.TABLE_NAME + " ORDER BY " + ROW_ORDRE + " ASC", null);
    }

}
