/*
 * Pages through Annuaire entries: nbdeb and nbAffiche fill two path segments, so arguments 0 and
 * 10 request annuaires/0/10.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Annuaire;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface AnnuaireService {

    @Headers("User-Agent: Android")
    @GET("annuaires/{nbdeb}/{nbAffiche}")
    Call<List<Annuaire>> getAnnuaires(@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche);
}
