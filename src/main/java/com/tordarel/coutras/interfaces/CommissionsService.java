/*
 * Retrieves the commissions as a list of Commission objects through a single parameterless
 * Retrofit GET call.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Commission;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CommissionsService {

    @GET("commissions")
    @Headers("User-Agent: Android")
    Call<List<Commission>> getCommissions();
}
