package com.midaza.anaventures.api;

import com.midaza.anaventures.models.PostalCodeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PostalCodeApi {
    /**
     * Tells whether the postal code is served and on what terms. Sends no Authorization header.
     */
    @GET("api/postalcode/")
    Call<PostalCodeResponse> checkPostalCode(
            @Query("postal_code") String postalCode
    );
}
