/*
 * Fetches the ResaSalle entries between two caller-formatted date strings, each URL-encoded by
 * Retrofit into resa-salle/{dateDeb}/{dateFin}.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.ResaSalle;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ResaSalleService {

    @GET("resa-salle/{dateDeb}/{dateFin}")
    @Headers("User-Agent: Android")
    Call<List<ResaSalle>> getResaSalle(@Path("dateDeb") String dateDeb, @Path("dateFin") String dateFin);
}
