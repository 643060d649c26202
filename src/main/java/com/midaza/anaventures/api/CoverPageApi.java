package com.midaza.anaventures.api;

import com.midaza.anaventures.models.CoverPageModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CoverPageApi {
    /**
     * Lists the cover pages of one cover page image set.
     */
    @GET("api/coverpage/list/")
    Call<ArrayList<CoverPageModel>> getCoverPages(
            @Query("image_set") int imageSet
    );
}
