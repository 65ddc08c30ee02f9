/*
 * Loads a list of CategorieAgenda from the categ-evenement path through a single Retrofit GET with
 * no parameters.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CategorieAgenda;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CategoryAgendaService {

    @GET("categ-evenement")
    @Headers("User-Agent: Android")
    Call<List<CategorieAgenda>> getCategoryAgenda();

}
