/*
 * Retrieves the list of Elu objects served on the elus path, with no parameters.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Elu;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ElusService {

    @GET("elus")
    @Headers("User-Agent: Android")
    Call<List<Elu>> getElus();
}
