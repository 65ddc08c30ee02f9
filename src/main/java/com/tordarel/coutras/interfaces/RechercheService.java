/*
 * Sends a paged search as recherche/{val}/{nbdeb}/{nbAffiche} with integer values and decodes the
 * reply as a single Agenda, not a list.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Agenda;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface RechercheService {

    @GET("recherche/{val}/{nbdeb}/{nbAffiche}")
    @Headers("User-Agent: Android")
    Call<Agenda> getRecherche(@Path("val") int val,@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche);

}
