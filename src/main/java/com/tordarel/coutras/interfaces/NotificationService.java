/*
 * Fetches the list of Notification objects for a token string, which Retrofit URL-encodes into the
 * notifications/{token} path.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Notification;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface NotificationService {

    @GET("notifications/{token}")
    @Headers("User-Agent: Android")
    Call<List<Notification>> getNotifications(@Path("token") String token);

}
