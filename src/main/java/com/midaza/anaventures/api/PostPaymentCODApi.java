package com.midaza.anaventures.api;

import com.midaza.anaventures.models.OrderIdModel;
import com.midaza.anaventures.models.PostPaymentDraftModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Posts the cart drafts as cash-on-delivery orders and returns the new order ids. The token is
 * sent verbatim as the Authorization header.
 */
public interface PostPaymentCODApi {
    @POST("api/order/cod/")
    Call<OrderIdModel> postDrafts(@Header("Authorization") String authToken, @Body PostPaymentDraftModel postPaymentDraftModel);
}
