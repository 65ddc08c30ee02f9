/*
 * A single SQLiteOpenHelper is shared by the table managers. It creates all five tables on first
 * open and rebuilds them from scratch whenever Constants.BDD_VERSION differs from the stored
 * version.
 */
package com.tordarel.coutras.databaseManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordarel.coutras.utils.Constants;

public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager sInstance;

    /**
     * The method is synchronized so two threads cannot both see null and build two helpers; the
     * context from the first call is the one kept.
     */
    public static synchronized DatabaseManager getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new DatabaseManager(context);
        }
        return sInstance;
    }

    public DatabaseManager(Context context) {
        super(context, Constants.DATABASE_NAME, null, Constants.BDD_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(AccesRapideManager.CREATE_TABLE_ACCESRAPIDE);
        db.execSQL(NotifRapideManager.CREATE_TABLE_CATEG_NOTIF);
        db.execSQL(MenuRapideManager.CREATE_TABLE_MENU);
        db.execSQL(ActuRapideManager.CREATE_TABLE_ACTU);
        db.execSQL(AgendaRapideManager.CREATE_TABLE_AGENDA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Any version change drops every table and then recreates them, so all cached rows are
        // lost.
        db.execSQL(AccesRapideManager.DELETE_TABLE_ACCESRAPIDE);
        db.execSQL(NotifRapideManager.DELETE_TABLE_CATEG_NOTIF);
        db.execSQL(MenuRapideManager.DELETE_TABLE_MENU);
        db.execSQL(ActuRapideManager.DELETE_TABLE_ACTU);
        db.execSQL(AgendaRapideManager.DELETE_TABLE_AGENDA);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Routing downgrades here replaces SQLiteOpenHelper's default, which throws, with the same
        // drop-and-recreate.
        onUpgrade(db, oldVersion, newVersion);
    }
}
