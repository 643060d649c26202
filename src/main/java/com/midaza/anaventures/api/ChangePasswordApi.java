package com.midaza.anaventures.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ChangePasswordApi {
    /**
     * Sets a new password for the user of the token, which is sent verbatim as the Authorization
     * header.
     */
    @FormUrlEncoded
    @POST("api/change_password/")
    Call<Void> changePassword(
            @Header("Authorization") String authToken,
            @Field("password") String password
    );
}
