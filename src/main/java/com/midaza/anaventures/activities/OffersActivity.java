/*
 * Shows the promo offers available to the user. onCreate records an analytics event, sets up the
 * toolbar with a white title and an up arrow, and gives the list a vertical layout before calling
 * getPromos(). getPromos() requests the promos with the stored token behind a progress dialog.
 * Each reply builds a new OffersAdapter around the returned list. A network failure leaves the
 * list without an adapter and shows a generic toast.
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
import com.midaza.anaventures.adapters.OffersAdapter;
import com.midaza.anaventures.api.PromoApi;
import com.midaza.anaventures.models.PromoResponse;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the promo codes the server says are valid for this user, with their titles.
 */
public class OffersActivity extends AppCompatActivity {

    /**
     * Log tag for the request callbacks.
     */
    public static final String TAG = "offers activity";

    RecyclerView recyclerView;
    /**
     * Replaced on every reply rather than updated in place.
     */
    OffersAdapter offersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only valid after setSupportActionBar above; before that it would not refer to this
        // toolbar.
        ActionBar actionBar = getSupportActionBar();
        TextView toolbarTitle = findViewById(R.id.toolbarTextView);
        toolbarTitle.setText(getString(R.string.offersTitle));
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(Color.WHITE);
        // The shared toolbar's Next button has no use on this read-only screen.
        findViewById(R.id.toolbarNext).setVisibility(View.GONE);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        recyclerView = findViewById(R.id.recyclerView);
        // LinearLayoutManager defaults to a vertical list, one offer per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs on every onCreate, so a recreated activity fetches the promos again.
        getPromos();
    }

    /**
     * Fetches the valid promo codes and shows them. An error reply has a null body, which the
     * adapter shows as an empty list.
     */
    private void getPromos() {
        PromoApi promoApi = RetrofitSingleton.getInstance().create(PromoApi.class);
        ProgressDialogUtil.showProgress(this);
        // The header value is the "Token " scheme followed by the saved token.
        promoApi.getAllPromos("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken()).enqueue(new Callback<ArrayList<PromoResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<PromoResponse>> call, Response<ArrayList<PromoResponse>> response) {
                Logs.d(TAG, "onResponse: " + response.code());
                // The reply code is not checked; whatever body Retrofit parsed is handed to the
                // adapter.
                offersAdapter = new OffersAdapter(OffersActivity.this, response.body());
                recyclerView.setAdapter(offersAdapter);
                // Dismissed only after the adapter is attached, so the dialog covers the whole
                // load.
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFailure(Call<ArrayList<PromoResponse>> call, Throwable t) {
                // getCause() is often absent, in which case string concatenation prints "null".
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
                ProgressDialogUtil.dismiss();
                Toast.makeText(OffersActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The toolbar up arrow acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item is ignored, but true is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
