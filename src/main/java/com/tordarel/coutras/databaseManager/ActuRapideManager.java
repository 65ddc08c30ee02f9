/*
 * Caches news items in a local SQLite table. addActualite writes one item and getUneActu reads one
 * by id, while supActu, deleteAllActualites and getAllActualites remove or list them. Every method
 * works through the db field, so open() must run first to get the writable database from the
 * shared DatabaseManager singleton, and close() ends that access. DatabaseManager runs
 * CREATE_TABLE_ACTU and DELETE_TABLE_ACTU when it builds or rebuilds the schema.
 */
package com.tordarel.coutras.databaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordarel.coutras.model.Actualite;
import com.tordarel.coutras.utils.Constants;

public class ActuRapideManager {

    private static final String ROW_ACTU_ID = "ACTU_ID";
    private static final String ROW_TITRE = "TITRE";
    private static final String ROW_IMG = "IMG";
    private static final String ROW_DETAIL = "DETAIL";
    private static final String ROW_LIEN = "LIEN";
    private static final String ROW_LAST_UPDATE = "LAST_UPDATE";
    private static final String ROW_CONTAIN_SHORTCODE = "CONTAINER_SHORTCODE";
    private static final String ROW_CONTAINER_ID = "CONTAINER_ID";

    /**
     * ACTU_ID as INTEGER primary key aliases the rowid, so inserting an id already stored fails.
     * The BOOLEAN column gets numeric affinity in SQLite and holds 1 or 0.
     */
    public static final String CREATE_TABLE_ACTU =
            "CREATE TABLE " + Constants.TABLE_ACTU + " ( " +
                    ROW_ACTU_ID + " INTEGER primary key, " +
                    ROW_TITRE + " TEXT, " +
                    ROW_IMG + " TEXT, " +
                    ROW_DETAIL + " TEXT, " +
                    ROW_LIEN + " TEXT, " +
                    ROW_LAST_UPDATE + " TEXT, " +
                    ROW_CONTAIN_SHORTCODE + " BOOLEAN, " +
                    ROW_CONTAINER_ID + " INTEGER );";

    public static final String DELETE_TABLE_ACTU = "DROP TABLE IF EXISTS " +
            Constants.TABLE_ACTU;

    private DatabaseManager bdActu;
    private SQLiteDatabase db;

    public ActuRapideManager(Context context) {
        bdActu = DatabaseManager.getInstance(context);
    }

    public void open() {
        db = bdActu.getWritableDatabase();
    }

    public void close() {

        db.close();
    }

    public long addActualite(Actualite actualite) {
        ContentValues values = new ContentValues();

        values.put(ROW_ACTU_ID, actualite.getId());
        values.put(ROW_TITRE, actualite.getTitre());
        values.put(ROW_IMG, actualite.getImg());
        values.put(ROW_DETAIL, actualite.getDetail());
        values.put(ROW_LIEN, actualite.getLien());
        values.put(ROW_LAST_UPDATE, actualite.getLast_update());
        // The boolean is stored as 1 for true and 0 for false, and getUneActu turns it back with
        // getInt(...) != 0.
        values.put(ROW_CONTAIN_SHORTCODE, actualite.isContain_shortcode());
        values.put(ROW_CONTAINER_ID, actualite.getContainer_id());

        // Gives the new row id, or -1 when the insert fails, such as on a duplicate ACTU_ID.
        return db.insert(Constants.TABLE_ACTU, null, values);
    }

    /**
     * Returns a placeholder with id 0 when no row matches, never null.
     */
    public Actualite getUneActu(int idActu) {

        Actualite actualite = new Actualite(0, "", "", "", "", "", false, "", 0);

        // The int id is appended straight into the WHERE clause, and only the first matching row
        // is read.
        Cursor c = db.rawQuery("SELECT * FROM " + Constants.TABLE_ACTU +
                " WHERE " + ROW_ACTU_ID + "=" + idActu, null);

        if (c.moveToFirst()) {

            //setting des valeurs
            actualite.setId(c.getInt(c.getColumnIndex(ROW_ACTU_ID)));
            actualite.setTitre(c.getString(c.getColumnIndex(ROW_TITRE)));
            actualite.setImg(c.getString(c.getColumnIndex(ROW_IMG)));
            actualite.setDetail(c.getString(c.getColumnIndex(ROW_DETAIL)));
            actualite.setLien(c.getString(c.getColumnIndex(ROW_LIEN)));
            actualite.setLast_update(c.getString(c.getColumnIndex(ROW_LAST_UPDATE)));
            actualite.setContain_shortcode(c.getInt(c.getColumnIndex(ROW_CONTAIN_SHORTCODE)) != 0);
            actualite.setContainer_id(c.getInt(c.getColumnIndex(ROW_CONTAINER_ID)));
        }
        c.close();

        return actualite;
    }

    public int supActu(Actualite actualite) {

        String where = ROW_ACTU_ID + " = ?";
        String[] whereArgs = {actualite.getId() + ""};

        // Deletes by the item's id and returns how many rows were removed, either 0 or 1.
        return db.delete(Constants.TABLE_ACTU, where, whereArgs);
    }

    public void deleteAllActualites() {

        db.execSQL("delete from " + Constants.TABLE_ACTU);
    }

    public Cursor getAllActualites() {

        // Rows come back in no guaranteed order, and the caller must close the cursor.
        return db.rawQuery("SELECT * FROM " + Constants.TABLE_ACTU, null);
    }

}
