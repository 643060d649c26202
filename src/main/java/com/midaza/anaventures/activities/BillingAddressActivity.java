/*
 * Loads the user's saved addresses from the server in onCreate and lists them; tapping a row asks
 * for confirmation, stores that row's id as the billing address and then either finishes checkout
 * or offers payment. The fetched list is held in arrayList, which both the adapter and the row
 * click listener read, so a tapped position maps to the row shown. Rows exist only after a
 * non-null response, so no confirmation can open before the list has arrived. The cash on delivery
 * flag is read from SharedPreferencesUtil only after the billing id has been saved.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.AddressAdapter;
import com.midaza.anaventures.api.AddressApi;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.UserAddress;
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
 * Lists the user's saved addresses to pick the billing one, after SelectAddressActivity saved the
 * shipping id. A confirmed pick saves the billing id and checkout goes on as in
 * SelectAddressActivity: a cash on delivery order opens PaymentSuccessActivity, otherwise the
 * payment dialog is shown.
 */
public class BillingAddressActivity extends AppCompatActivity {

    public static final String TAG = "billing address activity";
    RecyclerView recyclerView;
    AddressAdapter addressAdapter;
    /**
     * Set only from a non-null response and shared with the adapter; it stays null when the fetch
     * fails, which leaves the list empty.
     */
    ArrayList<UserAddress> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_address);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // SRC_ATOP tints the arrow's drawn pixels white while keeping its transparent parts, so
        // the icon keeps its shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // Addresses are chosen by tapping a row, so the toolbar's next action is hidden.
        findViewById(R.id.toolbarNext).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbarTextView)).setText(getString(R.string.address_billing_title));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        AddressApi addressApi = RetrofitSingleton.getInstance().create(AddressApi.class);
        // The progress dialog opened here is dismissed in both callbacks, so it closes on every
        // outcome.
        ProgressDialogUtil.showProgress(this);
        // The server expects the stored auth token prefixed with "Token "; the call runs
        // asynchronously and Retrofit delivers its callbacks on the main thread.
        addressApi.listAllAddress("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken()).enqueue(new Callback<ArrayList<UserAddress>>() {
            @Override
            public void onResponse(Call<ArrayList<UserAddress>> call, Response<ArrayList<UserAddress>> response) {
                Logs.d(TAG, "onResponse: " + response.code());
                ProgressDialogUtil.dismiss();
                // Retrofit leaves body null for an error status, so any unsuccessful response ends
                // here with a toast and no list.
                if (response.body() == null) {
                    Toast.makeText(BillingAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                arrayList = response.body();
                addressAdapter = new AddressAdapter(BillingAddressActivity.this, arrayList);
                addressAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        // The adapter position indexes the same list; for example, tapping the
                        // third row confirms arrayList.get(2).
                        showConfirmationDialog(arrayList.get(position));
                    }
                });
                recyclerView.setAdapter(addressAdapter);
            }

            @Override
            public void onFailure(Call<ArrayList<UserAddress>> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                // On a network failure the list stays empty, and because the fetch runs only in
                // onCreate, the user has to reopen the screen to retry.
                Toast.makeText(BillingAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }

    private void showConfirmationDialog(UserAddress userAddress) {
        // Nothing is saved until the user taps yes; the no button has no listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage(getString(R.string.address_proceed))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    Logs.d(TAG, "onClick: billing: " + userAddress.getId());
                    // Saved before proceed runs, so the billing id is stored whichever branch
                    // proceed takes.
                    SharedPreferencesUtil.getInstance(this).saveBillingAddressId(userAddress.getId());
                    proceed();
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * The same step SelectAddressActivity takes once both ids are saved.
     */
    private void proceed() {
        // The flag is read at confirmation time, so it reflects whatever the earlier checkout
        // steps stored.
        if (SharedPreferencesUtil.getInstance(this).isCOD()) {
            Intent intent = new Intent(this, PaymentSuccessActivity.class);
            // Clearing the task means back from the success screen cannot return into the
            // checkout screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            showPaymentDialog();
        }
    }

    /**
     * The payment choices dialog of SelectAddressActivity. Only the tvPaytm option has a click
     * action.
     */
    private void showPaymentDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.activity_proceed_to_payment, null);
        AlertDialog paymentDialog = new AlertDialog.Builder(this).create();
        paymentDialog.setView(v);
        // A transparent window background lets the inflated layout's own background show, and half
        // dimming keeps the screen behind visible.
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paymentDialog.getWindow().setDimAmount(0.5f);
        // The dialog is not dismissed here, so it is still showing when the user returns from
        // PaytmActivity.
        v.findViewById(R.id.tvPaytm).setOnClickListener(view -> {
            startActivity(new Intent(this, PaytmActivity.class));
        });
        paymentDialog.show();
    }

    /**
     * The up arrow behaves like the back key. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
