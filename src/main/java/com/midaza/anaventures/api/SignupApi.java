/*
 * Declares a Retrofit POST without an auth header that sends a User as the body and parses an
 * AuthResponse.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.AuthResponse;
import com.midaza.anaventures.models.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignupApi {
    @POST("api/signup/")
    Call<AuthResponse> signup(
            @Body User user
    );
}
