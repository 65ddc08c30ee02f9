/*
 * Posts eight string arguments as named form-encoded fields to envoie-signalement and decodes the
 * reply into a Signalement.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Signalement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SignPblmService {

    /**
     * The photo travels as a plain form string like the other fields, and Retrofit leaves null
     * arguments out of the body.
     */
    @FormUrlEncoded
    @Headers("User-Agent: Android")
    @POST("envoie-signalement")
    Call<Signalement> envoieSignalement(@Field("categorie") String categorie, @Field("photo") String photo, @Field("adresse") String adresse,
                                  @Field("description") String description, @Field("nom") String nom, @Field("prenom") String prenom, @Field("mail") String mail,
                                  @Field("telephone") String telephone);
}
