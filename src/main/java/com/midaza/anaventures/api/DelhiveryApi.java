package com.midaza.anaventures.api;

import com.midaza.anaventures.models.DelhiveryResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The courier's own tracking service, called against its base URL rather than the app server.
 */
public interface DelhiveryApi {
    /**
     * Tracks one waybill; the courier's API token goes as a query parameter.
     */
    @GET("api/v1/packages/json/")
    Call<DelhiveryResponse> trackOrder(
            @Query("waybill") String waybill,
            @Query("token") String token
    );
}
