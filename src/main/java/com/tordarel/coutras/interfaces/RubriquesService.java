/*
 * Reads the same acces-rapide path as AccesRapideService but decodes the response into Rubriques
 * objects.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Rubriques;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface RubriquesService {

    @GET("acces-rapide")
    @Headers("User-Agent: Android")
    Call<List<Rubriques>> getRubriques();

}
