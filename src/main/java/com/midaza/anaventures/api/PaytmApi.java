package com.midaza.anaventures.api;

import com.midaza.anaventures.models.Checksum;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PaytmApi {
    /**
     * Asks the server to sign a payment: order id, amount and the payer's email and mobile number
     * go as a form. The token is sent verbatim as the Authorization header.
     */
    @FormUrlEncoded
    @POST("api/paytm/checksum/")
    Call<Checksum> getChecksum(
            @Field("order_id") long orderId,
            @Field("txn_amount") String txnAmount,
            @Field("email") String email,
            @Field("mobile_no") String mobileNo,
            @Header("Authorization") String authToken
    );
}
