/*
 * Declares Retrofit calls for promo codes, each taking the full Authorization header value from
 * the caller.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.PromoResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface PromoApi {
    @GET("api/valid_promocodes/")
    Call<ArrayList<PromoResponse>> getAllPromos(
            @Header("Authorization") String authToken
    );

    /**
     * The code goes out as the promocode query parameter, and a single PromoResponse comes back.
     */
    @GET("api/promocode/")
    Call<PromoResponse> getPromo(
            @Header("Authorization") String authToken,
            @Query("promocode") String promocode
    );
}
