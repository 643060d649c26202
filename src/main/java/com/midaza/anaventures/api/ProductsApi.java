/*
 * Declares Retrofit GETs on the product-list endpoint, each parsed as an ArrayList of Products.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.Products;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProductsApi {
    @GET("api/product/list/")
    Call<ArrayList<Products>> getProducts();

    /**
     * Same endpoint, with the id appended as a query parameter, for example list/?id=3.
     */
    @GET("api/product/list/")
    Call<ArrayList<Products>> getProducts(
            @Query("id") int id
    );
}
