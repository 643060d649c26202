/*
 * Declares a Retrofit GET for one product, with its numeric id substituted into the URL path.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.Products;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProductDescriptionApi {
    @GET("api/product/{product_id}")
    Call<Products> getProductDescription(
            @Path("product_id") long id
    );
}
