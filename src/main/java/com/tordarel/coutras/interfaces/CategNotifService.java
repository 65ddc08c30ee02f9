/*
 * Reads the same categorie-push path as CategoriePushService, but decodes it as plain strings.
 */
package com.tordarel.coutras.interfaces;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CategNotifService {

    @GET("categorie-push")
    @Headers("User-Agent: Android")
    Call<List<String>> getNotifCateg();
}
