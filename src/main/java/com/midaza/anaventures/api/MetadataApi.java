package com.midaza.anaventures.api;

import com.midaza.anaventures.models.Metadata;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface MetadataApi {
    /**
     * Fetches the upload rules of a final product, with its id placed into the path.
     */
    @GET("api/product/{product_id}/metadata/")
    Call<Metadata> getMetadata(
            @Path("product_id") int productId
    );
}
