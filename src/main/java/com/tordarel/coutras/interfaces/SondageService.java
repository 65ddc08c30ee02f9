/*
 * Fetches one Sondage by numeric id, passing an IP address string as a second path segment in
 * sondage/{id}/{ipAddress}.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Sondage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface SondageService {

    @GET("sondage/{id}/{ipAddress}")
    @Headers("User-Agent: Android")
    Call<Sondage> getSondage(@Path("id") int id, @Path("ipAddress") String ipAddress);
}
