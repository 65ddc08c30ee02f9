/*
 * Retrieves a list of Album objects for the numeric id that Retrofit substitutes into the
 * les-albums/{id} path.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Album;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface AlbumService {

    @GET("les-albums/{id}")
    @Headers("User-Agent: Android")
    Call<List<Album>> getAlbum(@Path("id") int id);
}
