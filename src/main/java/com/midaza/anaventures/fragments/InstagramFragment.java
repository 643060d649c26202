/*
 * Shows the photos of a linked Instagram account in a three-column grid and handles the linking
 * itself. Tapping the login image opens InstagramWebViewActivity. On a "success" result, the app's
 * own backend supplies a code, which is stored as the Instagram access token before photos load.
 * Loading is a chain of callbacks: one request lists the media ids, createView installs the
 * adapter, and getSinglePhoto fetches each id in turn. getCarouselPhotos expands items with
 * children, and getInstagramPhotosAfter follows the paging link. The saved login flag and token
 * decide whether loading starts and whether the grid or the cover shows.
 */
package com.midaza.anaventures.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.activities.InstagramWebViewActivity;
import com.midaza.anaventures.activities.Logs;
import com.midaza.anaventures.adapters.InstagramAdapter;
import com.midaza.anaventures.api.InstagramApi;
import com.midaza.anaventures.models.GenericImageModel;
import com.midaza.anaventures.models.InstagramAccessToken;
import com.midaza.anaventures.models.InstagramModelIds;
import com.midaza.anaventures.models.InstagramModelMedia;
import com.midaza.anaventures.models.Metadata;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.midaza.anaventures.utils.Constants;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstagramFragment extends Fragment {
    /**
     * Log tag for every Logs.d call in this fragment.
     */
    public static final String TAG = "instagram fragment";

    RecyclerView instagramPhotosRecyclerView;
    /**
     * Static, so the adapter that createView sets is the one that getSinglePhoto and
     * getCarouselPhotos add images to. It stays null until the first id list arrives.
     */
    public static InstagramAdapter instagramAdapter;

    ImageView instagramLoginIV;
    RelativeLayout relativeLayoutCover, relativeLayoutRecyclerView;

    /**
     * getSinglePhoto appends each media reply here. createView turns whatever the list holds at
     * that moment into the adapter's starting images.
     */
    ArrayList<InstagramModelMedia> arrayList = new ArrayList<>();

    InstagramApi instagramApi;
    /**
     * Built once in onCreateView and reused by getInstagramPhotosAfter, so paging requests share
     * its logging and timeouts.
     */
    OkHttpClient client;
    Retrofit retrofit;

    /**
     * Passed unchanged to InstagramAdapter. It stays null when the no-argument constructor is
     * used, which is the one Android calls when it recreates a fragment.
     */
    Metadata metadata;
    GridLayoutManager gridLayoutManager;

    Button logoutButton;

    public InstagramFragment() {
    }

    public InstagramFragment(Metadata metadata) {
        this.metadata = metadata;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram, container, false);

        relativeLayoutCover = view.findViewById(R.id.relativeLayoutCover);
        relativeLayoutRecyclerView = view.findViewById(R.id.relativeLayoutRecyclerView);
        instagramPhotosRecyclerView = view.findViewById(R.id.instagramPhotosRecyclerView);

        // The grid starts hidden behind the cover. onResume swaps the two once the saved login
        // flag is set.
        relativeLayoutRecyclerView.setVisibility(View.GONE);


        // Logs whole request and response bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // set your desired log level
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Connect and read timeouts are 300 seconds each. The network interceptor rebuilds each
        // request without changing it and sends it on.
        client = new OkHttpClient.Builder().addInterceptor(logging).connectTimeout(300, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).addNetworkInterceptor(chain -> {
            Request newRequest = chain.request().newBuilder()
                    .build();
            return chain.proceed(newRequest);
        }).build();

        // Serves the id and media requests; its base URL comes from Constants.host.
        retrofit = new Retrofit.Builder().baseUrl(Constants.host("https://api.instagram.com/")).addConverterFactory(GsonConverterFactory.create()).client(client).build();
        instagramApi = retrofit.create(InstagramApi.class);

        // An account linked on an earlier visit: its photos load here, as onActivityResult loads
        // them right after linking.
        if(SharedPreferencesUtil.getInstance(getContext()).isInstagramLoggedIn() && !SharedPreferencesUtil.getInstance(getContext()).getInstagramAccessToken().isEmpty()) {
            getInstagramPhotos();
        }


        instagramLoginIV = view.findViewById(R.id.instagramLoginIV);
        instagramLoginIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is what onActivityResult checks to pick out this result.
                startActivityForResult(new Intent(getContext(), InstagramWebViewActivity.class), 100);
            }
        });

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100) {
            // A missing Intent gives a null result, which falls into the logout branch below. Any
            // value other than "success" does the same.
            String result = data != null ? data.getStringExtra("result") : null;
            Logs.d(TAG, "onActivityResult: " + result);

            if ("success".equals(result)) {


                // The Instagram token comes from the app's own backend through RetrofitSingleton,
                // authorised with the saved auth token as "Token <token>".
                RetrofitSingleton.getInstance().create(InstagramApi.class).getCode("Token "+ SharedPreferencesUtil.getInstance(getContext()).getAuthToken()).enqueue(new Callback<InstagramAccessToken>() {
                    @Override
                    public void onResponse(Call<InstagramAccessToken> call, Response<InstagramAccessToken> response) {
                        Logs.d(TAG, "onResponse: ");
                        if (response.body() != null) {
                            Logs.d(TAG, "onResponse: saved code");
                            // The token must be saved before getInstagramPhotos runs, because that
                            // method reads it back from SharedPreferencesUtil for the id request.
                            SharedPreferencesUtil.getInstance(getContext()).addInstagramAccessToken(response.body().getCode());
                            SharedPreferencesUtil.getInstance(getContext()).instagramLogin();
                            getInstagramPhotos();
                        }
                    }

                    @Override
                    public void onFailure(Call<InstagramAccessToken> call, Throwable t) {
                        // On failure nothing is saved, and the login flag keeps its earlier value.
                        Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());
                    }
                });
            } else {
                SharedPreferencesUtil.getInstance(getContext()).instagramLogout();
            }
        }

    }

    /**
     * Starts the photo chain. It asks for the id and caption of the account's media using the
     * saved token, then passes the list to getSinglePhoto starting at index 0.
     */
    private void getInstagramPhotos() {

        // The dialog is dismissed inside createView on success, or in either failure branch below.
        ProgressDialogUtil.showProgress(getContext());
        instagramApi.getAllDataIds("id,caption", SharedPreferencesUtil.getInstance(getContext()).getInstagramAccessToken()).enqueue(new Callback<InstagramModelIds>() {
            @Override
            public void onResponse(Call<InstagramModelIds> call, Response<InstagramModelIds> response) {
                Logs.d(TAG, "onResponse: " + response.raw());

                if (response.body() != null) {

                    // createView must come first, because it creates the static adapter that the
                    // getSinglePhoto callbacks add images to.
                    createView();
                    // Example: a page of 25 ids gives getSinglePhoto(body, 0, 25). An empty page
                    // goes straight to the paging check.
                    getSinglePhoto(response.body(), 0, response.body().getData().size());
                } else {
                    Logs.d(TAG, "onResponse: null response");
                    ProgressDialogUtil.dismiss();
                }
            }

            @Override
            public void onFailure(Call<InstagramModelIds> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
                ProgressDialogUtil.dismiss();
            }
        });
    }

    // Loads the media of each id in turn, then follows the next page once the list is done.
    private void getSinglePhoto(InstagramModelIds modelIds, int index_current, int index_last) {
        // Reaching index_last means every id on this page is done. With 3 ids, this happens after
        // the calls at 0, 1 and 2.
        if(index_current == index_last) {
            // A null next link ends loading. Otherwise the next page restarts the walk at index 0.
            if(modelIds.getPaging().getNext()!=null) {
                getInstagramPhotosAfter(modelIds.getPaging().getNext());
            }
            return;
        }

        String id = modelIds.getData().get(index_current).getId();
        // Requests go one at a time, since the next id is only requested inside this callback.
        // Images therefore reach the adapter in page order, except carousel children, which arrive
        // when their own request returns.
        instagramApi.getMediaFromId(id,"id,media_type,media_url,username,timestamp,children{media_url}", SharedPreferencesUtil.getInstance(getContext()).getInstagramAccessToken()).enqueue(new Callback<InstagramModelMedia>() {
            @Override
            public void onResponse(Call<InstagramModelMedia> call, Response<InstagramModelMedia> response) {
                // An error reply has no body and ends the chain, as a failure does.
                if (response.body() == null) return;
                arrayList.add(response.body());

                // Media with children is shown only through its child images, fetched by a second
                // request on the same id. The parent's own media_url is not added to the adapter.
                if(response.body().getChildren()!=null)
                    getCarouselPhotos(response.body().getId());
                else {
                    GenericImageModel genericImageModel = new GenericImageModel();
                    genericImageModel.setSource_path(response.body().getMedia_url());
                    genericImageModel.setImageSelected(false);
                    instagramAdapter.addData(genericImageModel);
                }
                // The walk moves on without waiting for getCarouselPhotos to return.
                getSinglePhoto(modelIds, index_current + 1, index_last);
            }

            @Override
            public void onFailure(Call<InstagramModelMedia> call, Throwable t) {
                // A failure is only logged, and the chain stops here, so later ids and pages are
                // not requested.
                Logs.d(TAG, "onFailure: "  + t.getCause() + " " + t.getMessage());
            }
        });
    }

    /**
     * Fetches one media item again and adds each child's media_url to the adapter, in child order,
     * each marked unselected.
     */
    private void getCarouselPhotos(String id) {

        instagramApi.getMediaFromId(id,"id,media_type,media_url,username,timestamp,children{media_url}", SharedPreferencesUtil.getInstance(getContext()).getInstagramAccessToken()).enqueue(new Callback<InstagramModelMedia>() {
            @Override
            public void onResponse(Call<InstagramModelMedia> call, Response<InstagramModelMedia> response) {

                if(response.body() != null && response.body().getChildren()!=null) {
                    for(int i = 0; i < response.body().getChildren().getData().size(); i++) {
                        GenericImageModel genericImageModel = new GenericImageModel();
                        genericImageModel.setSource_path(response.body().getChildren().getData().get(i).getMedia_url());
                        genericImageModel.setImageSelected(false);
                        instagramAdapter.addData(genericImageModel);
                    }
                }
            }

            @Override
            public void onFailure(Call<InstagramModelMedia> call, Throwable t) {
                Logs.d(TAG, "onFailure: "  + t.getCause() + " " + t.getMessage());
            }
        });
    }

    /**
     * Dismisses the progress dialog and installs a new adapter seeded from arrayList, laid out in
     * a three-column grid. Each successful id request replaces the static adapter this way.
     */
    private void createView() {

        Logs.d(TAG, "createView: " + arrayList.size());

        ProgressDialogUtil.dismiss();

        // Each stored media reply becomes an unselected GenericImageModel that points at its
        // media_url.
        ArrayList<GenericImageModel> genericImageModels = new ArrayList<>(arrayList.size());
        for(int i = 0; i < arrayList.size(); i++) {
            Logs.d(TAG, "createView: loop: " + i);
            if(arrayList.get(i) == null)
                Logs.d(TAG, "createView: object null in loop");
            GenericImageModel genericImageModel = new GenericImageModel();
            genericImageModel.setSource_path(arrayList.get(i).getMedia_url());
            genericImageModel.setImageSelected(false);
            genericImageModels.add(genericImageModel);
        }


        instagramAdapter = new InstagramAdapter(getContext(), genericImageModels, metadata);
        instagramPhotosRecyclerView.setAdapter(instagramAdapter);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        instagramPhotosRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Fetches the next page of ids from the paging link passed in, then continues getSinglePhoto
     * on that page. The Retrofit instance built here uses the shared client.
     */
    public void getInstagramPhotosAfter(String after) {
        Retrofit retrofit_temp = new Retrofit.Builder().baseUrl("https://www.sometesturl.com/").client(client).addConverterFactory(GsonConverterFactory.create()).build();
        InstagramApi instagramApi_temp = retrofit_temp.create(InstagramApi.class);

        instagramApi_temp.getAllDataIdsAfter(after).enqueue(new Callback<InstagramModelIds>() {
            @Override
            public void onResponse(Call<InstagramModelIds> call, Response<InstagramModelIds> response) {
                Logs.d(TAG, "onResponse: " + response.raw());
                // A reply without a body ends paging, and no further pages are requested.
                if (response.body() != null) {
                    getSinglePhoto(response.body(), 0, response.body().getData().size());
                }
            }

            @Override
            public void onFailure(Call<InstagramModelIds> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the saved flag is checked here, not the token. onActivityResult sets the flag right
        // after storing the token.
        if(SharedPreferencesUtil.getInstance(getContext()).isInstagramLoggedIn()) {
            relativeLayoutRecyclerView.setVisibility(View.VISIBLE);
            relativeLayoutCover.setVisibility(View.GONE);

        }
    }
}
