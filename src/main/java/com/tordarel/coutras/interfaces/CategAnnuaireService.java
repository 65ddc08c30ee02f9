/*
 * Lists CategAnnuaire entries from categ-annuaires, sending a different User-Agent value than most
 * sibling services declare.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CategAnnuaire;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CategAnnuaireService {

    @GET("categ-annuaires")
    @Headers("User-Agent: ANDROID-MONCLOCHER")
    Call<List<CategAnnuaire>> getCategAnnuaires();
}
