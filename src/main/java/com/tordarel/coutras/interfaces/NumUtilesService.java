/*
 * Retrieves the list of NumeroUtile entries from numeros-utiles with a parameterless Retrofit GET.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.NumeroUtile;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface NumUtilesService {

    @GET("numeros-utiles")
    @Headers("User-Agent: Android")
    Call<List<NumeroUtile>> getNum();

}
