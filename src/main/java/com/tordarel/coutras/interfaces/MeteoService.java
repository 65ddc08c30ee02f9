/*
 * Requests a list of Meteo by filling the ville, cp, jours, lang and formatDate segments in that
 * order; the template ends with a trailing slash.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Meteo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface MeteoService {

    @GET("meteomobileV2/{ville}/{cp}/{jours}/{lang}/{formatDate}/")
    @Headers("User-Agent: Android")
    Call<List<Meteo>> getMeteo(@Path("ville") String ville, @Path("cp") int cp, @Path("jours") int jours , @Path("lang") String lang, @Path("formatDate") String formatDate);
}
