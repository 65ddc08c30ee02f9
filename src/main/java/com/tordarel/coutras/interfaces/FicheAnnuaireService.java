/*
 * Fetches one FicheAnnuaire by placing its numeric id into the fiche-annuaire/{id} path of a
 * Retrofit GET.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.FicheAnnuaire;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface FicheAnnuaireService {

    @GET("fiche-annuaire/{id}")
    @Headers("User-Agent: Android")
    Call<FicheAnnuaire> getFicheAnnuaire(@Path("id") int id);
}
