package com.midaza.anaventures.api;

import com.midaza.anaventures.models.DraftBody;
import com.midaza.anaventures.models.DraftImageSetResponse;
import com.midaza.anaventures.models.DraftResponseListModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Drafts are the cart's unpaid products. Every call sends the token verbatim as the Authorization
 * header, so callers add the scheme prefix.
 */
public interface DraftApi {
    /**
     * Lists the user's drafts, with whether cash on delivery is possible for all of them.
     */
    @GET("api/draft/list/")
    Call<DraftResponseListModel> getDrafts(@Header("Authorization") String authToken);

    /**
     * Creates a draft and returns the id of the image set its photos are uploaded into.
     */
    @POST("api/draft/")
    Call<DraftImageSetResponse> createDraft(@Body DraftBody draftBody, @Header("Authorization") String authToken);

    @DELETE("api/draft/{draft_id}/")
    Call<Void> deleteDraft(@Path("draft_id") long draftId, @Header("Authorization") String authToken);
}
