/*
 * Declares a parameterless GET on the cr path that returns a list of CR objects.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CR;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CRService {

    @GET("cr")
    @Headers("User-Agent: Android")
    Call<List<CR>> getCR();

}
