package com.midaza.anaventures.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MergeApi {
    /**
     * Moves the guest account's drafts and orders into the account whose token is in the
     * Authorization header, which is passed verbatim.
     */
    @FormUrlEncoded
    @POST("api/merge/")
    Call<Void> mergeUsers(
            @Header("Authorization") String authToken,
            @Field("guest_id") long guestId
    );
}
