/*
 * Posts ten named form-encoded fields, covering email, phone, address, message, start and end date
 * strings, nomSalle and salleID, to envoie-resa-salle.
 */
package com.tordarel.coutras.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface EnvoieResaSalleService {

    /**
     * Dates travel as caller-formatted strings, and the response is typed Object rather than a
     * model class.
     */
    @FormUrlEncoded
    @Headers("User-Agent: Android")
    @POST("envoie-resa-salle")
    Call<Object> postResaSalle(@Field("nomLoc") String nom, @Field("prenomLoc") String prenom, @Field("emailLoc") String email,
                            @Field("telLoc") String tel, @Field("adresseLoc") String adresse, @Field("messageLoc") String message,
                            @Field("dateHeureDeb") String dateHeureDeb, @Field("dateHeureFin") String dateHeureFin, @Field("nomSalle") String nomSalle, @Field("salleID") int idSalle);
}
