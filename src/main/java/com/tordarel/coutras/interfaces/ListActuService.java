/*
 * Pages through Actualite items: nbdeb and nbAffiche become path segments, so getActu(0, 10)
 * requests liste-actu/0/10.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Actualite;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ListActuService {

    @GET("liste-actu/{nbdeb}/{nbAffiche}")
    @Headers("User-Agent: Android")
    Call<List<Actualite>> getActu(@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche);
}
