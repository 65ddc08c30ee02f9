/*
 * Retrofit endpoint that form-encodes a topic, a checked flag and a token and sends them by POST
 * to the relative path postTopic.
 */
package com.tordarel.coutras.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TopicService {
    @FormUrlEncoded
    @Headers("User-Agent: Android")
    @POST("postTopic")
    Call<Object> postTopic(@Field("topic") String topic, @Field("checked") String checked, @Field("token") String token);

}
