/*
 * Fetches one Affiche, with typeComm and the numeric id filling, in that order, the two segments
 * of affiche/{type}/{id}.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Affiche;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface AfficheService {

    @GET("affiche/{type}/{id}")
    @Headers("User-Agent: Android")
    Call<Affiche> getAffiche(@Path("type") String typeComm, @Path("id") int id);
}
