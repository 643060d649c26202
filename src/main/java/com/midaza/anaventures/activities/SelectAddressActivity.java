/*
 * Lists the signed-in user's saved addresses, checks with the postal code service that a chosen
 * one can be delivered to, and moves checkout on from there. onCreate fetches the addresses with
 * the stored auth token and fills the list. If there are none, it opens the new-address screen
 * instead. Tapping a row asks for confirmation, and getPostalCode then checks delivery and cash on
 * delivery. It stores the shipping id, and the billing id too when the checkbox is ticked, in
 * shared preferences. The flow ends at payment success, a payment choice dialog or the
 * billing-address screen, depending on the checkbox and the stored cash-on-delivery choice.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midaza.anaventures.R;
import com.midaza.anaventures.adapters.AddressAdapter;
import com.midaza.anaventures.api.AddressApi;
import com.midaza.anaventures.api.PostalCodeApi;
import com.midaza.anaventures.interfaces.OnItemClickListener;
import com.midaza.anaventures.models.PostalCodeResponse;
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

public class SelectAddressActivity extends AppCompatActivity {

    public static final String TAG = "select address activity";
    /**
     * Read only after a successful delivery check; when ticked, the chosen address is saved as
     * both shipping and billing address.
     */
    CheckBox sameAddressCheckBox;
    RecyclerView recyclerView;
    AddressAdapter addressAdapter;
    /**
     * Holds the fetched addresses; click positions index into this list, so it has to be the same
     * list handed to the adapter.
     */
    ArrayList<UserAddress> arrayList;
    Button addAddressButton;
    /**
     * Set to the address the user confirmed, just before its delivery check starts.
     */
    UserAddress userAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();

        // Each creation records this class's simple name as the screen and sends one event with
        // category Action and action Share.
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // INVISIBLE hides the toolbar's next action but keeps its space in the layout.
        findViewById(R.id.toolbarNext).setVisibility(View.INVISIBLE);
        sameAddressCheckBox = findViewById(R.id.sameAddressCheckBox);

        recyclerView = findViewById(R.id.recyclerView);

        AddressApi addressApi = RetrofitSingleton.getInstance().create(AddressApi.class);
        // Both callbacks below dismiss this indicator, so every outcome of the request ends it.
        ProgressDialogUtil.showProgress(this);
        // The header value is the word Token, a space, then the saved auth token. Retrofit on
        // Android delivers these callbacks on the main thread, so views are touched directly
        // inside them.
        addressApi.listAllAddress("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken()).enqueue(new Callback<ArrayList<UserAddress>>() {
            @Override
            public void onResponse(Call<ArrayList<UserAddress>> call, Response<ArrayList<UserAddress>> response) {
                Logs.d(TAG, "onResponse: ");
                ProgressDialogUtil.dismiss();
                // A response without a body, as with an error status, shows the generic message
                // and leaves the list empty.
                if (response.body() == null) {
                    Toast.makeText(SelectAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty list sends the user straight to adding an address; this screen is not
                // finished, so it stays underneath.
                if(response == null || response.body().size() == 0){
                    startActivity(new Intent(SelectAddressActivity.this, NewShippingAddressActivity.class));
                }
                else{
                    arrayList = response.body();
                    // The adapter gets the same list the click handler reads, so a tapped position
                    // maps to the address on that row.
                    addressAdapter = new AddressAdapter(SelectAddressActivity.this, arrayList);
                    recyclerView.setAdapter(addressAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(SelectAddressActivity.this));
                    ProgressDialogUtil.dismiss();
                    addressAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            // A tap only opens the confirmation dialog; nothing is stored until
                            // the user agrees.
                            showConfirmationDialog(arrayList.get(position));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<UserAddress>> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                // A network failure shows the generic message and leaves the list empty; the add
                // button still works.
                Toast.makeText(SelectAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
        addAddressButton = findViewById(R.id.addAddressButton);
        // Adding an address is offered whatever the fetch returned.
        addAddressButton.setOnClickListener(view ->{
            startActivity(new Intent(this, NewShippingAddressActivity.class));
        });
    }
    /**
     * Asks the postal code service whether the chosen address can be delivered to. A 404 or a
     * false availability flag shows the not-possible message, and cash on delivery chosen where it
     * is not available stops with a note. Otherwise the ids are saved and the checkout flow
     * continues.
     */
    private void getPostalCode(UserAddress userAddress){
        PostalCodeApi postalCodeApi = RetrofitSingleton.getInstance().create(PostalCodeApi.class);
        ProgressDialogUtil.showProgress(SelectAddressActivity.this);
        // Only the chosen address's postal code is sent, with no auth header.
        postalCodeApi.checkPostalCode(userAddress.getPostal_code()).enqueue(new Callback<PostalCodeResponse>() {
            @Override
            public void onResponse(Call<PostalCodeResponse> call, Response<PostalCodeResponse> response) {
                Logs.d(TAG, "onResponse: ");
                ProgressDialogUtil.dismiss();
                // The 404 status is tested before the body is read, because an error response
                // carries no body.
                if (response.code() == 404){
                    Toast.makeText(SelectAddressActivity.this, getString(R.string.Deliverynotpossible), Toast.LENGTH_LONG).show();
                }
                else if (response.body() == null){
                    Toast.makeText(SelectAddressActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                }
                else if (response.body().isIs_available()){
                    // Cash on delivery chosen where it is not available: the user is told, and
                    // nothing is stored and the checkout stops here.
                    if (SharedPreferencesUtil.getInstance(SelectAddressActivity.this).isCOD() && !response.body().isIs_cod_available()){
                        showCODNotAvailableDialog();
                        return;
                    }
                    // The price increase from the response is stored as the cash-on-delivery price
                    // whether or not cash on delivery is selected.
                    SharedPreferencesUtil.getInstance(SelectAddressActivity.this).setCODPrice(response.body().getPrice_increase());
                    // With the box ticked, one id is written to both slots. For example, address
                    // id 12 becomes shipping 12 and billing 12, so no billing screen is needed.
                    if(sameAddressCheckBox.isChecked()){
                        Logs.d(TAG, "onClick: shipping, billing: " + userAddress.getId());
                        SharedPreferencesUtil.getInstance(SelectAddressActivity.this).saveShippingAddressId(userAddress.getId());
                        SharedPreferencesUtil.getInstance(SelectAddressActivity.this).saveBillingAddressId(userAddress.getId());
                        // With cash on delivery nothing is paid now. The two flags start the
                        // success screen in a fresh task with every earlier screen removed, so
                        // back cannot return into checkout.
                        if(SharedPreferencesUtil.getInstance(SelectAddressActivity.this).isCOD()){
                            Intent intent = new Intent(SelectAddressActivity.this, PaymentSuccessActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        else{
                            // Without cash on delivery the user picks an online payment method
                            // from the dialog.
                            showPaymentDialog();
                        }
                    }
                    else{
                        // Only the shipping id is stored here; the billing id is left to the
                        // billing-address screen reached through the dialog.
                        SharedPreferencesUtil.getInstance(SelectAddressActivity.this).saveShippingAddressId(userAddress.getId());
                        Logs.d(TAG, "onClick: shipping: " + userAddress.getId());
                        sameAddressDialog();
                    }
                }
                else{
                    Toast.makeText(SelectAddressActivity.this, getString(R.string.Deliverynotpossible), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PostalCodeResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                // On a network failure only the progress indicator is ended; no message is shown
                // and nothing is stored.
                ProgressDialogUtil.dismiss();
            }
        });
    }

    /**
     * The dialog only informs; its button just closes it, so the user stays on the list and can
     * pick another address.
     */
    private void showCODNotAvailableDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setMessage(getString(R.string.CODNotAvailable))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Okay", (dialog, which) -> {
                })
                .show();
    }

    private void showConfirmationDialog(UserAddress userAddress){
        new AlertDialog.Builder(SelectAddressActivity.this)
                .setTitle("Confirmation")
                .setMessage("Do you really want to proceed with the selected address?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    // The confirmed address is kept in the field before its delivery check runs.
                    this.userAddress = userAddress;
                    getPostalCode(userAddress);
                })
                .setNegativeButton(android.R.string.no, null).show();
    }
    /**
     * Shown after a shipping-only save, to route the user to a separate billing address.
     */
    private void sameAddressDialog(){

        new AlertDialog.Builder(SelectAddressActivity.this)
                .setTitle("Confirmation")
                .setMessage("Since the Shipping Address is not same as Billing Address, you will be redirected to choose a billing address.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("continue", (dialog, whichButton) -> {
                    // Continue opens the billing screen. Cancel only closes the dialog, and the
                    // shipping id already saved stays in preferences.
                    startActivity(new Intent(this, BillingAddressActivity.class));
                })
                .setNegativeButton("cancel", null).show();
    }

    /**
     * Builds a dialog from the payment layout. The transparent window background leaves only the
     * inflated layout visible, and the screen behind is dimmed to half.
     */
    private void showPaymentDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.activity_proceed_to_payment, null);
        AlertDialog paymentDialog = new AlertDialog.Builder(this).create();
        paymentDialog.setView(v);
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paymentDialog.getWindow().setDimAmount(0.5f);
        // Of the layout's views, only this one gets a click handler here; it opens the Paytm
        // payment screen.
        v.findViewById(R.id.tvPaytm).setOnClickListener(view -> {
            startActivity(new Intent(this, PaytmActivity.class));
        });
        paymentDialog.show();
    }
}
