/*
 * Fetches a single CoMarquage from one hard-coded relative URL, query string included, so the
 * method takes no arguments.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CoMarquage;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CoMarquageService {

    @GET("service-public-mobile.php?url=http://commune.example?spXml=R1406")
    @Headers("User-Agent: Android")
    Call<CoMarquage> getComarquage();
}
