/*
 * Loads one DetailsAgenda by putting its numeric id into the evenement/{id} path of a Retrofit
 * GET.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.DetailsAgenda;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface DetailAgendaService {

    @GET("evenement/{id}")
    @Headers("User-Agent: Android")
    Call<DetailsAgenda> getDetailsAgenda(@Path("id") int id);
}
