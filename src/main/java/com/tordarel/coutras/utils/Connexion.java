/*
 * Tells whether the device has a network connection, through the ConnectivityManager.
 */
package com.tordarel.coutras.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connexion {

    private Context context;

    public Connexion(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected or connecting; false when there is none.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
