/*
 * Retrofit endpoint that sends a form-encoded vote for a poll by POST and reads back a list of
 * Resultat.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Resultat;

import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VoteService {

    @FormUrlEncoded
    @Headers("User-Agent: Android")
    @POST("postResultSondage")
    Call<List<Resultat>> postVote(@Field("vote") JSONArray array,@Field("adresseIP") String adresseIP, @Field("sondage") int sondage_id, @Field("token") String token, @Field("id") int idElem);

}
