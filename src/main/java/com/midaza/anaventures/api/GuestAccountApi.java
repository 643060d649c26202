package com.midaza.anaventures.api;

import com.midaza.anaventures.models.GuestAccountResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GuestAccountApi {
    /**
     * Creates a guest account for the given client platform. Sends no Authorization header.
     */
    @FormUrlEncoded
    @POST("api/guest/")
    Call<GuestAccountResponse> getGuestAccountUserId(
            @Field("source") String source
    );
}
