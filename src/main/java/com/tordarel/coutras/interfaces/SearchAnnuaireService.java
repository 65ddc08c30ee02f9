/*
 * Searches Annuaire entries by POSTing categorie, type, commune and keyword as form-encoded fields
 * to search-annuaires; Retrofit omits any field whose argument is null.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Annuaire;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SearchAnnuaireService {

    @FormUrlEncoded
    @Headers("User-Agent: Android")
    @POST("search-annuaires")
    Call<List<Annuaire>> searchAnnuaire(@Field("categorie") String categ, @Field("type") String type, @Field("commune") String commune, @Field("keyword") String key);
}
