package com.midaza.anaventures.api;

import com.midaza.anaventures.models.InstagramAccessToken;
import com.midaza.anaventures.models.InstagramModelIds;
import com.midaza.anaventures.models.InstagramModelMedia;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * getCode goes to the app server; the other calls go to the Instagram Graph service, whose
 * access token is a query parameter.
 */
public interface InstagramApi {
    /**
     * The Instagram access token the app server got for the token's user after the OAuth
     * redirect. The header is passed verbatim.
     */
    @GET("api/instagram/token/")
    Call<InstagramAccessToken> getCode(@Header("Authorization") String authToken);

    /**
     * First page of the user's media ids; fields is a comma-separated field list.
     */
    @GET("me/media")
    Call<InstagramModelIds> getAllDataIds(
            @Query("fields") String fields,
            @Query("access_token") String accessToken
    );

    /**
     * A later page, from the full paging.next URL, which already carries every parameter.
     */
    @GET
    Call<InstagramModelIds> getAllDataIdsAfter(@Url String url);

    @GET("{media_id}")
    Call<InstagramModelMedia> getMediaFromId(
            @Path("media_id") String mediaId,
            @Query("fields") String fields,
            @Query("access_token") String accessToken
    );
}
