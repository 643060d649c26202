package com.midaza.anaventures.api;

import com.midaza.anaventures.models.AuthResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginApi {
    /**
     * Signs in with a form post. The password comes first; the username may be an email or a
     * mobile number.
     */
    @FormUrlEncoded
    @POST("api/login/")
    Call<AuthResponse> getResponse(
            @Field("password") String password,
            @Field("username") String username
    );
}
