/*
 * Decodes the categorie-push response into CategoriePush objects; CategNotifService reads the same
 * path as a list of strings.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CategoriePush;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CategoriePushService {

    @GET("categorie-push")
    @Headers("User-Agent: Android")
    Call<List<CategoriePush>> getCategoriePush();

}
