/*
 * Declares GET variants over event listings, each returning a list of Agenda and differing in the
 * path segments supplied; only getEvenementAll declares a User-Agent header.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Agenda;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ListEvenementService {

    @GET("liste-evenement/{nbdeb}/{nbAffiche}")
    @Headers("User-Agent: Android")
    Call<List<Agenda>> getEvenementAll(@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche);

    /**
     * Appends next and the caller's date string, giving liste-evenement/nbdeb/nbAffiche/next/date.
     */
    @GET("liste-evenement/{nbdeb}/{nbAffiche}/{next}/{date}")
    Call<List<Agenda>> getEvenementJ(@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche, @Path("next") int next, @Path("date") String sDate);

    @GET("liste-evenement/{nbdeb}/{nbAffiche}/{next}")
    Call<List<Agenda>> getEvenement7J(@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche, @Path("next") int next);

    /**
     * Targets the separate liste-evenement-categ path, with the category passed as a URL-encoded
     * string segment.
     */
    @GET("liste-evenement-categ/{nbdeb}/{nbAffiche}/{categorie}")
    Call<List<Agenda>> getEvenementParCateg(@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche, @Path("categorie") String categ);

    @GET("liste-date-evenement")
    Call<List<Agenda>> getDateEvenement();
}
