package com.midaza.anaventures.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FeedbackApi {
    /**
     * Posts a query with the sender's email as a form. Sends no Authorization header.
     */
    @FormUrlEncoded
    @POST("api/feedback/")
    Call<Void> postFeedback(
            @Field("email") String email,
            @Field("query") String query
    );
}
