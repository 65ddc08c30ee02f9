/*
 * Fetches a page of one category: arguments 3, 0 and 20 build categorie/3/0/20, filling categid,
 * nbdeb and nbAffiche in order.
 */
package com.tordarel.coutras.interfaces;

import com.tordarel.coutras.model.Category;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface CategoryService {

    @GET("categorie/{categid}/{nbdeb}/{nbAffiche}")
    @Headers("User-Agent: Android")
    Call<List<Category>> getCategory(@Path("categid") int categid,@Path("nbdeb") int nbdeb, @Path("nbAffiche") int nbAffiche);
}
