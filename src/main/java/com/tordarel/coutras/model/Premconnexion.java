package com.tordarel.coutras.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores whether the app has been launched before, in a private preferences file.
 */
public class Premconnexion {

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "android-welcome";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    // Constructor
    public Premconnexion(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Set first time launch
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        // commit() writes synchronously, so the flag is on disk before the caller carries on.
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Get first time launch
     */
    public boolean isFirstTimeLaunch() {
        // Defaults to true when the key has never been written, so a fresh install counts as a
        // first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
