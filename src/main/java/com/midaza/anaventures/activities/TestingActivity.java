/*
 * Fetches the media ids for access_token from the Instagram API, then requests each media item's
 * details and logs its media_url and username; nothing is shown on screen. Both kinds of call go
 * through one Retrofit instance with a Gson converter, built on a base URL from Constants.host.
 * The per-item requests are enqueued inside the first response, so they start only after the id
 * list arrives and may finish in any order.
 */
package com.midaza.anaventures.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.InstagramApi;
import com.midaza.anaventures.models.InstagramModelIds;
import com.midaza.anaventures.models.InstagramModelMedia;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.Constants;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TestingActivity extends AppCompatActivity {
    public static final String TAG = "testing";
    Retrofit retrofit;
    String access_token;
    ArrayList<InstagramModelMedia> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName(TestingActivity.this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());

        // The same token is sent with the id request and with every media request.
        access_token = "YOUR_INSTAGRAM_ACCESS_TOKEN";
        // Built here with its own base URL, separate from the RetrofitSingleton used by the other
        // screens.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.host("https://api.instagram.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final InstagramApi instagramApi = retrofit.create(InstagramApi.class);

        // Asks for id and caption, though only the ids are read from the result.
        Call<InstagramModelIds> call = instagramApi.getAllDataIds("id,caption", access_token);
        call.enqueue(new Callback<InstagramModelIds>() {
            @Override
            public void onResponse(Call<InstagramModelIds> call, Response<InstagramModelIds> response) {
                Logs.d(TAG, "onResponse: " + response.raw());
                // An error status leaves the body null, and then nothing follows beyond the log of
                // the raw response.
                if (response.body() != null) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        // One request per id, asking for the listed fields. The inner callback's
                        // response parameter hides the outer one within its body.
                        Call<InstagramModelMedia> mediaCall = instagramApi.getMediaFromId(response.body().getData().get(i).getId(), "id,media_type,media_url,username,timestamp", access_token);
                        mediaCall.enqueue(new Callback<InstagramModelMedia>() {
                            @Override
                            public void onResponse(Call<InstagramModelMedia> call, Response<InstagramModelMedia> response) {
                                // An error status (an expired token, a rate limit) has no body to log.
                                if (response.body() != null) {
                                    Logs.d(TAG, "onResponse: " + response.body().getMedia_url());
                                    Logs.d(TAG, "onResponse: " + response.body().getUsername());
                                }
                            }

                            @Override
                            public void onFailure(Call<InstagramModelMedia> call, Throwable t) {
                                // One item failing is only logged; the requests for the other ids
                                // carry on independently.
                                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<InstagramModelIds> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
            }
        });


    }
}
