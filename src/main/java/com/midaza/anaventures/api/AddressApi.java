package com.midaza.anaventures.api;

import com.midaza.anaventures.models.UserAddress;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AddressApi {
    /**
     * Lists the saved addresses of the token's user. The header is passed verbatim.
     */
    @GET("api/address/list/")
    Call<ArrayList<UserAddress>> listAllAddress(@Header("Authorization") String authToken);

    /**
     * Saves a new address for the token's user. The header is passed verbatim.
     */
    @POST("api/address/")
    Call<Void> addAddress(@Header("Authorization") String authToken, @Body UserAddress userAddress);
}
