/*
 * Fetches CategNotif objects for one token string, which Retrofit URL-encodes as the single
 * segment of categorie-push2/{token}.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CategNotif;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface CategoriePush2Service {

    @GET("categorie-push2/{token}")
    @Headers("User-Agent: Android")
    Call<List<CategNotif>> getCategoriePush2(@Path("token") String token);

}
