/*
 * Fetches a list of AccesRapide through a parameterless Retrofit GET on acces-rapide;
 * RubriquesService reads the same path.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.AccesRapide;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AccesRapideService {

    @GET("acces-rapide")
    @Headers("User-Agent: Android")
    Call<List<AccesRapide>> getAccesRapide();

}
