/*
 * Declares a Retrofit POST that sends a payment draft as the body with a caller-supplied
 * Authorization header and parses an OrderIdModel.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.OrderIdModel;
import com.midaza.anaventures.models.PostPaymentPayUDraftModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PrepaidApi {
    @POST("api/order/prepaid/")
    Call<OrderIdModel> postDraft(@Body PostPaymentPayUDraftModel orderDraftModel, @Header("Authorization") String authToken);
}
