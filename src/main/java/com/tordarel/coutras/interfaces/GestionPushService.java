/*
 * Sends token, device and control as form-encoded fields in a POST to gestion-push, and decodes
 * the reply into a GestionPush.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.GestionPush;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GestionPushService {

    @FormUrlEncoded
    @Headers("User-Agent: Android")
    @POST("gestion-push")
    Call<GestionPush> postGestionPush(@Field("token") String token, @Field("device") String device, @Field("control") String control);
}
