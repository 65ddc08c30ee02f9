package com.tordarel.coutras.databaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordarel.coutras.model.CategNotif;

/**
 * Stores which notification categories are ticked, in table_categ_notif; call open() before use
 * and close() after.
 */
public class NotifRapideManager {
    private SQLiteDatabase db;
    private DatabaseManager bdCategNotif;

    public NotifRapideManager(Context context) {
        bdCategNotif = DatabaseManager.getInstance(context);
    }

    public void open() {
        db = bdCategNotif.getWritableDatabase();
    }

    /**
     * After this, db must be reopened with open() before any further call.
     */
    public void close() {
        // On ferme l'accès à la BD
        db.close();
    }

    /*****************************************************************************************************************************************************/
    //                                                                  DEBUT TABLE CATEG NOTIF
    /*****************************************************************************************************************************************************/
    public static final String DELETE_TABLE_CATEG_NOTIF = "DROP TABLE IF EXISTS table_categ_notif";

    /* PROPERTIES CATEG NOTIF */
    public static final String ROW_TITLE_CATEG = "TITLE_CATEG";
    public static final String ROW_IS_CHECKED = "IS_CHECKED";

    /* REQUETE DE CREATION CATEG NOTIF */
    public static final String CREATE_TABLE_CATEG_NOTIF = "CREATE TABLE table_categ_notif ( TITLE_CATEG TEXT, IS_CHECKED INT);";

    // Gère les tags checked des categ notifs
    public long addCategNotif(CategNotif categNotification) {
        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(ROW_TITLE_CATEG, categNotification.getTitle());
        // The table has no key, so nothing stops the same title from being stored twice as two
        // separate rows.
        values.put(ROW_IS_CHECKED, categNotification.getChecked());
        // on insère l'objet dans la BDD via le ContentValues
        return db.insert("table_categ_notif", null, values);
    }

    // suppression de toutes les categ
    public void deleteAllCategNotif() {
        // Removes every category row; the table itself stays in place.
        db.execSQL("delete from table_categ_notif");
    }


    /**
     * The query has no ORDER BY, so row order is not fixed; the caller must close the cursor.
     */
    public Cursor getAllCategNotif() {
        return db.rawQuery("SELECT * FROM table_categ_notif", null);
    }
    /*****************************************************************************************************************************************************/
    //                                                                  FIN TABLE CATEG NOTIF
    /*****************************************************************************************************************************************************/
}
