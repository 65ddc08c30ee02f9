/*
 * Keeps agenda events in a local SQLite table, with single-row reads, inserts, deletes and a full
 * listing. open() must be called first so that db holds the writable database from the shared
 * DatabaseManager, and close() closes it afterwards. Start and end values are stored as TEXT
 * exactly as the Agenda object holds them; this class does no date parsing or comparison.
 */
package com.tordarel.coutras.databaseManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordarel.coutras.model.Agenda;
import com.tordarel.coutras.utils.Constants;

public class AgendaRapideManager {

    private static final String ROW_AGENDA_ID = "AGENDA_ID";
    private static final String ROW_DATE_PUBLICATION = "DATE_PUBLICATION";
    private static final String ROW_IMG = "IMG";
    private static final String ROW_TITRE = "TITRE";
    private static final String ROW_CATEGORIE = "CATEGORIE";
    private static final String ROW_DEBUT = "DEBUT";
    private static final String ROW_FIN = "FIN";

    /**
     * AGENDA_ID as INTEGER primary key is the rowid alias, so each event id is stored once and a
     * repeated insert fails.
     */
    public static final String CREATE_TABLE_AGENDA =
            "CREATE TABLE " + Constants.TABLE_AGENDA + " ( " +
                    ROW_AGENDA_ID + " INTEGER primary key, " +
                    ROW_DATE_PUBLICATION + " TEXT, " +
                    ROW_IMG + " TEXT, " +
                    ROW_TITRE + " TEXT, " +
                    ROW_CATEGORIE + " TEXT, " +
                    ROW_DEBUT + " TEXT, " +
                    ROW_FIN + " TEXT);";

    public static final String DELETE_TABLE_AGENDA = "DROP TABLE IF EXISTS " +
            Constants.TABLE_AGENDA;

    private DatabaseManager bdAgenda;
    private SQLiteDatabase db;

    public AgendaRapideManager(Context context) {
        bdAgenda = DatabaseManager.getInstance(context);
    }


    public void open() {
        db = bdAgenda.getWritableDatabase();
    }

    public void close() {

        db.close();
    }

    public long addAgenda(Agenda agenda) {
        ContentValues values = new ContentValues();

        values.put(ROW_AGENDA_ID, agenda.getId());
        values.put(ROW_DATE_PUBLICATION, agenda.getDatePublication());
        values.put(ROW_IMG, agenda.getImg());
        values.put(ROW_TITRE, agenda.getTitre());
        values.put(ROW_CATEGORIE, agenda.getCategorie());
        values.put(ROW_DEBUT, agenda.getDebut());
        values.put(ROW_FIN, agenda.getFin());


        // Returns the row id, which equals the agenda id because of the rowid alias, or -1 if the
        // insert fails.
        return db.insert(Constants.TABLE_AGENDA, null, values);
    }

    /**
     * Never returns null: an unknown id yields an event with id 0 and empty strings.
     */
    public Agenda getUnAgenda(int idAgenda) {

        Agenda agenda = new Agenda(0, "", "", "", "", "", "");

        // Only the first row is read; since AGENDA_ID is unique, there is at most one.
        Cursor c = db.rawQuery("SELECT * FROM " + Constants.TABLE_AGENDA +
                " WHERE " + ROW_AGENDA_ID + "=" + idAgenda, null);

        if (c.moveToFirst()) {

            //setting des valeurs
            agenda.setId(c.getInt(c.getColumnIndex(ROW_AGENDA_ID)));
            agenda.setDatePublication(c.getString(c.getColumnIndex(ROW_DATE_PUBLICATION)));
            agenda.setImg(c.getString(c.getColumnIndex(ROW_IMG)));
            agenda.setTitre(c.getString(c.getColumnIndex(ROW_TITRE)));
            agenda.setCategorie(c.getString(c.getColumnIndex(ROW_CATEGORIE)));
            agenda.setDebut(c.getString(c.getColumnIndex(ROW_DEBUT)));
            agenda.setFin(c.getString(c.getColumnIndex(ROW_FIN)));
        }
        c.close();

        return agenda;
    }

    public int supAgenda(Agenda agenda) {

        String where = ROW_AGENDA_ID + " = ?";
        String[] whereArgs = {agenda.getId() + ""};

        // Returns 1 when an event with that id was removed and 0 when none matched.
        return db.delete(Constants.TABLE_AGENDA, where, whereArgs);
    }

    public void deleteAllAgendas() {

        // Empties the table but keeps its schema, unlike DELETE_TABLE_AGENDA.
        db.execSQL("delete from " + Constants.TABLE_AGENDA);
    }

    public Cursor getAllAgendas() {

        // Returns every event unsorted, and the caller must close the cursor.
        return db.rawQuery("SELECT * FROM " + Constants.TABLE_AGENDA, null);
    }

}
