/*
 * Returns the list of Gallery items for the numeric id substituted into gallery/{id}, through one
 * Retrofit GET.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Gallery;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface GalleryService {

    @GET("gallery/{id}")
    @Headers("User-Agent: Android")
    Call<List<Gallery>> getGallery(@Path("id") int id);
}
