/*
 * Collects a new shipping address and posts it to the server. Tapping save runs validate(), which
 * reads the seven fields in a fixed order and either shows one toast or builds a UserAddress for
 * saveAddress(). saveAddress() shows a progress dialog, posts with the stored token and dismisses
 * the dialog in both callbacks. On success it returns to the address list and closes the form. Any
 * error or network failure leaves the form open with its values so the user can try again.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.AddressApi;
import com.midaza.anaventures.models.UserAddress;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for a new shipping address of the signed-in or guest user. A complete address is saved on
 * the server, then the address list opens again so it shows the new entry.
 */
public class NewShippingAddressActivity extends AppCompatActivity {

    /**
     * Log tag used by both network callbacks.
     */
    public static final String TAG = "new shipping address";
    /**
     * Bound once in onCreate. Their order in validate's array fixes which UserAddress constructor
     * argument each one fills.
     */
    EditText firstNameEditText, lastNameEditText, emailEditText, phoneEditText, addressEditText,
            cityEditText, postalCodeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shipping_address);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the simple class name. The event is sent each time onCreate runs, so
        // a recreated activity sends it again.
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() only returns this toolbar after setSupportActionBar, so these
        // calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        // SRC_ATOP paints white only where the arrow drawable already has pixels, keeping its
        // shape.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The shared toolbar layout carries a Next button. This screen saves through its own
        // button instead, so Next is hidden.
        findViewById(R.id.toolbarNext).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.toolbarTextView)).setText(getString(R.string.address_new_title));

        firstNameEditText = findViewById(R.id.firstNameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        emailEditText = findViewById(R.id.emailEditText);
        phoneEditText = findViewById(R.id.phoneEditText);
        addressEditText = findViewById(R.id.addressEditText);
        cityEditText = findViewById(R.id.cityEditText);
        postalCodeEditText = findViewById(R.id.postalCodeEditText);
        findViewById(R.id.saveButton).setOnClickListener(view -> validate());
    }

    /**
     * Every field is required. Values are trimmed, and a field of only spaces counts as empty.
     */
    private void validate() {
        // Index 0 is first name through index 6 postal code. That matches the positional arguments
        // passed to UserAddress below.
        String[] values = new String[]{text(firstNameEditText), text(lastNameEditText), text(emailEditText),
                text(phoneEditText), text(addressEditText), text(cityEditText), text(postalCodeEditText)};
        for (String value : values) {
            // The first empty value stops the loop. One toast is shown however many fields are
            // blank, and no request is made.
            if (value.isEmpty()) {
                Toast.makeText(this, getString(R.string.address_incomplete), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        saveAddress(new UserAddress(values[0], values[1], values[2], values[3], values[4], values[5], values[6]));
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Posts the address with the stored token. On success SelectAddressActivity starts afresh:
     * CLEAR_TOP replaces an instance below (its list loads only in onCreate), and when none is
     * there, as for a guest coming from sign-in, a new one opens.
     */
    private void saveAddress(UserAddress userAddress) {
        // A fresh API proxy is built from the shared Retrofit instance on each save.
        AddressApi addressApi = RetrofitSingleton.getInstance().create(AddressApi.class);
        // Shown before the call is enqueued. Both onResponse and onFailure dismiss it, so it never
        // outlives the request.
        ProgressDialogUtil.showProgress(this);
        // Retrofit delivers these callbacks on the Android main thread. That is why they can show
        // toasts and start activities directly.
        addressApi.addAddress("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken(), userAddress).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logs.d(TAG, "onResponse: " + response.code());
                ProgressDialogUtil.dismiss();
                // isSuccessful() means a code from 200 to 299. A 201 counts as saved, while a 400
                // or 401 falls to the else branch.
                if (response.isSuccessful()) {
                    Toast.makeText(NewShippingAddressActivity.this, getString(R.string.address_saved), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(NewShippingAddressActivity.this, SelectAddressActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing the form keeps back from the refreshed list from returning to an
                    // already-saved address.
                    finish();
                } else {
                    // The fields keep their text, so the user can correct them and tap save again.
                    Toast.makeText(NewShippingAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(NewShippingAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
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
