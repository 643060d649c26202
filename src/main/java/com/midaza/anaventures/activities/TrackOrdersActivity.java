/*
 * Fetches the signed-in user's orders with the stored auth token and lists them in a RecyclerView,
 * reversed from the order the server returns them. The request is sent once from onCreate. Its
 * callback either fills the list through TrackOrdersAdapter or, for a missing or empty body, hides
 * the list and shows the emptyList text instead. A failed request only shows a toast, leaving both
 * views as the layout sets them. The toolbar's up arrow goes back through onOptionsItemSelected.
 */
package com.midaza.anaventures.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.TrackOrdersAdapter;
import com.midaza.anaventures.api.TrackOrdersListApi;
import com.midaza.anaventures.models.OrderModel;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TrackOrdersActivity extends AppCompatActivity {
    public static final String TAG = "track activity";

    /**
     * The request callback swaps these two views, so exactly one of them is VISIBLE once a
     * response arrives.
     */
    RecyclerView recyclerView;
    TextView emptyList;

    Retrofit retrofit;
    TrackOrdersListApi trackOrdersListApi;
    TrackOrdersAdapter trackOrdersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_orders);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        // Each time the screen is created it sends an analytics event with category "Action" and
        // action "Share", tagged with this class's simple name.
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());
        recyclerView = findViewById(R.id.recyclerView);
        emptyList = findViewById(R.id.emptyList);
        TextView t = findViewById(R.id.toolbarNext);
        // INVISIBLE rather than GONE, so the hidden toolbar text still keeps its space in the
        // toolbar layout.
        t.setVisibility(View.INVISIBLE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        TextView toolbarTitle = findViewById(R.id.toolbarTextView);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(Color.WHITE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);

        actionBar.setDisplayHomeAsUpEnabled(true);
        // The default title is turned off, and the toolbar's own TextView is shown in its place.
        actionBar.setDisplayShowTitleEnabled(false);

        retrofit = RetrofitSingleton.getInstance();
        trackOrdersListApi = retrofit.create(TrackOrdersListApi.class);

        // The header is "Token " followed by the stored token. Retrofit runs the call off the main
        // thread and delivers these callbacks on it, so the views can be changed directly.
        trackOrdersListApi.getOrders("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken()).enqueue(new Callback<ArrayList<OrderModel>>() {
            @Override
            public void onResponse(Call<ArrayList<OrderModel>> call, Response<ArrayList<OrderModel>> response) {
                // Retrofit leaves the body null for an error status, so a rejected token also ends
                // here and shows the empty text.
                if (response.body() == null) {
                    Logs.d(TAG, "onResponse: null ");
                    recyclerView.setVisibility(View.GONE);
                    emptyList.setVisibility(View.VISIBLE);
                } else if (response.body().size() == 0) {
                    Logs.d(TAG, "onResponse: zero size");
                    recyclerView.setVisibility(View.GONE);
                    emptyList.setVisibility(View.VISIBLE);
                } else {
                    Logs.d(TAG, "onResponse: " + response.body().get(0).getCreation_time());
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.GONE);
                    ArrayList<OrderModel> trackOrderModelArrayList = response.body();
                    // Reverses the received list in place before the adapter takes it: orders A,
                    // B, C from the server are shown as C, B, A.
                    Collections.reverse(trackOrderModelArrayList);
                    trackOrdersAdapter = new TrackOrdersAdapter(TrackOrdersActivity.this, trackOrderModelArrayList);
                    // The layout manager is set only on this branch; with no orders the
                    // RecyclerView never gets one or an adapter.
                    recyclerView.setLayoutManager(new LinearLayoutManager(TrackOrdersActivity.this));
                    recyclerView.setAdapter(trackOrdersAdapter);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<OrderModel>> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getLocalizedMessage() + " " +t.getCause());
                Toast.makeText(TrackOrdersActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled, but every item is reported as consumed by returning
        // true.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
