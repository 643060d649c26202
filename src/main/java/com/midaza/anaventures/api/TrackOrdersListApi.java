/*
 * Declares an authorized Retrofit GET that returns a list of orders.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.OrderModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface TrackOrdersListApi {
    /**
     * Because of the leading slash, Retrofit resolves this path from the host root and drops any
     * path in the base URL.
     */
    @GET("/api/order_list/all")
    Call<ArrayList<OrderModel>> getOrders(@Header("Authorization") String authToken);
}
