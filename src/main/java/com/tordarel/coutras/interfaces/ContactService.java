/*
 * Fetches a single Contact object, not a list, from the infos-contact path with no parameters.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Contact;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ContactService {

    @GET("infos-contact")
    @Headers("User-Agent: Android")
    Call<Contact> getContact();
}
