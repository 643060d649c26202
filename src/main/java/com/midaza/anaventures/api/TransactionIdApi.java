/*
 * Declares an authorized Retrofit GET whose reply is parsed into a TransactionIdResponse.
 */
package com.midaza.anaventures.api;

import com.midaza.anaventures.models.TransactionIdResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface TransactionIdApi {
    @GET("api/transaction/")
    Call<TransactionIdResponse> getTransactionId(@Header("Authorization") String token);
}
