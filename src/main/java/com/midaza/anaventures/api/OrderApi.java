package com.midaza.anaventures.api;

import com.midaza.anaventures.models.CancelOrderResponse;
import com.midaza.anaventures.models.OrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrderApi {
    /**
     * The list calls send the token verbatim as the Authorization header. Complete orders are the
     * shipped ones.
     */
    @GET("api/order_list/complete/")
    Call<ArrayList<OrderModel>> getCompleteOrders(@Header("Authorization") String authToken);

    /**
     * Orders not yet shipped.
     */
    @GET("api/order_list/incomplete/")
    Call<ArrayList<OrderModel>> getIncompleteOrders(@Header("Authorization") String authToken);

    @GET("api/order_list/cancelled/")
    Call<ArrayList<OrderModel>> getCancelledOrders(@Header("Authorization") String authToken);

    /**
     * The amount that cancelling the order would refund. Sent without an Authorization header.
     */
    @GET("api/order/{order_id}/refund/")
    Call<CancelOrderResponse> getOrderRefund(@Path("order_id") long orderId);

    /**
     * Cancels the order. Sent without an Authorization header.
     */
    @POST("api/order/{order_id}/cancel/")
    Call<Void> cancelOrder(@Path("order_id") long orderId);
}
