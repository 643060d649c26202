package com.midaza.anaventures.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NotificationTokenApi {
    /**
     * Registers a device's push token for the user, sent as form fields.
     */
    @FormUrlEncoded
    @POST("api/notification_token/")
    Call<Void> saveToken(
            @Field("user_id") long userId,
            @Field("token") String token
    );

    /**
     * Removes the user's registration of that push token.
     */
    @FormUrlEncoded
    @POST("api/notification_token/delete/")
    Call<Void> deleteToken(
            @Field("user_id") long userId,
            @Field("token") String token
    );
}
