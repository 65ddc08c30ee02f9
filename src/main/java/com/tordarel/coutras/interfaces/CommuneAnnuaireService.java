/*
 * Lists CommuneAnnuaire entries from commune-annuaires, using the same User-Agent value as
 * CategAnnuaireService rather than the usual one.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.CommuneAnnuaire;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface CommuneAnnuaireService {

    @GET("commune-annuaires")
    @Headers("User-Agent: ANDROID-MONCLOCHER")
    Call<List<CommuneAnnuaire>> getCommuneAnnuaires();
}
