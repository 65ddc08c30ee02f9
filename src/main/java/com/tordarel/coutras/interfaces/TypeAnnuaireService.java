/*
 * Retrofit endpoint that sends a GET to type-annuaires and lets the configured converter turn the
 * response body into a list of TypeAnnuaire.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.TypeAnnuaire;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface TypeAnnuaireService {

    @GET("type-annuaires")
    @Headers("User-Agent: ANDROID-MONCLOCHER")
    Call<List<TypeAnnuaire>> getTypeAnnuaires();

}
