/*
 * Extends the recherche search with a type segment; the leading slash makes Retrofit resolve it
 * from the host root, ignoring any base-URL path.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Agenda;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface RechercheTypeService {

    @GET("/recherche/{val}/{nbdeb}/{nbAffiche}/{type}")
    @Headers("User-Agent: Android")
    Call<Agenda> getRechercheType(@Path("val") int val, @Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche, @Path("type") String type);

}
