/*
 * Fetches Menus entries for a string identifier placed in menu/{identifiant}; Menus is also the
 * type MenuRapideManager writes to its table.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Menus;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface MenuService {

    @GET("menu/{identifiant}")
    @Headers("User-Agent: Android")
    Call<List<Menus>> getMenu(@Path("identifiant") String identifiant);

}
