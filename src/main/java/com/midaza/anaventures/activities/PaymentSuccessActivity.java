/*
 * Shows the confirmation screen after an order is placed: the order number, today's date and the
 * amount paid, with a button back to the home screen. The amount, order id and cash-on-delivery
 * flag are read from SharedPreferencesUtil. For cash on delivery the order is created here by
 * posting the cart to the server. For prepaid orders the caller supplies the created order ids in
 * the intent. Either way the ids end up in ordersArrayList, and setOrders turns them into the text
 * shown in orderIdTV.
 */
package com.midaza.anaventures.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.PostPaymentCODApi;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.Draft;
import com.midaza.anaventures.models.OrderIdModel;
import com.midaza.anaventures.models.PostPaymentDraftModel;
import com.midaza.anaventures.models.ProductCart;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentSuccessActivity extends AppCompatActivity {

    public static final String TAG = "payment status";
    private TextView orderIdTV, dateTV, priceTV, toolbarNEXT;
    private Button homeBtn;
    /**
     * Order amount from SharedPreferencesUtil, shown rounded down to whole rupees.
     */
    double price;
    /**
     * Order ids come either from the intent bundle or from the cash-on-delivery server response,
     * and setOrders joins them for display.
     */
    ArrayList<String> ordersArrayList;
    /**
     * setOrders appends to this rather than replacing it, so it yields the right text only when
     * setOrders runs once per screen.
     */
    String ordersText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_status);

        // The cast only works when the app's Application class is AnalyticsApplication; any other
        // class throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        ordersArrayList = new ArrayList<>();
        ((TextView) findViewById(R.id.toolbarTextView)).setText(getString(R.string.Snapstore));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        findViewById(R.id.toolbarTextView).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbarTextView)).setTextColor(Color.WHITE);
        // getSupportActionBar is non-null at this point because setSupportActionBar has just
        // installed the toolbar.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back_button_white);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        price = SharedPreferencesUtil.getInstance(this).getCurrentOrderPrice();

        homeBtn = findViewById(R.id.homeBtn);
        toolbarNEXT = findViewById(R.id.toolbarNext);
        toolbarNEXT.setVisibility(View.GONE);

        orderIdTV = findViewById(R.id.orderIdTV);
        // This stored order id is only shown until setOrders replaces it with the server's order
        // ids.
        orderIdTV.setText(String.valueOf(SharedPreferencesUtil.getInstance(this).getCurrentOrderId()));

        Calendar c = Calendar.getInstance();
        // The date is the device's current date, and the month abbreviation follows the default
        // locale.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());

        dateTV = findViewById(R.id.dateTV);
        dateTV.setText(formattedDate);

        priceTV = findViewById(R.id.priceTV);


        // Math.floor drops the paise before formatting, so a price of 499.75 is shown as "Rs.
        // 499.00 /-", with the cash-on-delivery note appended when that flag is set.
        if(SharedPreferencesUtil.getInstance(this).isCOD())
            priceTV.setText(String.format("Rs. %.2f /- (Cash On Delivery)", Math.floor(price)));
        else
            priceTV.setText(String.format("Rs. %.2f /-", Math.floor(price)));

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the screens
        // above it, and finish closes this screen as well.
        homeBtn.setOnClickListener(v -> {
            AppController.selectedGenericImageModelsAL.clear();
            AppController.selectedGenericImageModelsAL.clear();
            Intent i = new Intent(PaymentSuccessActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });

        // For cash on delivery no order exists yet, so it is created here; prepaid orders were
        // already recorded by the caller.
        if (SharedPreferencesUtil.getInstance(this).isCOD()) {
            postPaymentDraft();
        }
        else {
            // The non-COD path needs an intent extra "bundle" holding a serializable list under
            // "orders"; without it getBundleExtra returns null and this line throws.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            ordersArrayList.addAll((ArrayList) bundle.getSerializable("orders"));
            setOrders();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the home screen, and then super.onBackPressed finishes this confirmation screen.
        startActivity(new Intent(this, MainActivity.class));
        super.onBackPressed();
    }

    private void postPaymentDraft() {
        ProgressDialogUtil.showProgress(this);
        PostPaymentCODApi postPaymentCODApi = RetrofitSingleton.getInstance().create(PostPaymentCODApi.class);
        ArrayList<Draft> draftArrayList = new ArrayList<>();
        // Each cart product becomes one draft with a cash-on-delivery charge of 0. The cart must
        // hold at least one product, because get(0) below throws on an empty list.
        for (ProductCart productCart : AppController.cartProductArrayList) {
            draftArrayList.add(new Draft(
                    productCart.getId(), productCart.getPrice(), productCart.getShipping_price(), productCart.getTaxes(), productCart.getCount(), productCart.getTotal(), 0));
        }
        // COD charges are added to the first draft
        draftArrayList.get(0).setCod_charges(40);
        // The first draft's total is raised by the same 40 as its charge; a total of 500 becomes
        // 540.
        draftArrayList.get(0).setTotal_amount(draftArrayList.get(0).getTotal_amount() + 40);
        Call<OrderIdModel> call = postPaymentCODApi.postDrafts("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken(),
                new PostPaymentDraftModel(SharedPreferencesUtil.getInstance(this).getUserId(),
                        SharedPreferencesUtil.getInstance(this).getShippingAddressId(),
                        SharedPreferencesUtil.getInstance(this).getBillingAddressId(),
                        draftArrayList, "ANDROID"));

        call.enqueue(new Callback<OrderIdModel>() {
            @Override
            public void onResponse(Call<OrderIdModel> call, Response<OrderIdModel> response) {
                Logs.d(TAG, "onResponse: " + response.code() + " " + response.raw());
                // Retrofit leaves body() null for non-2xx responses, so server errors also take
                // this path.
                if (response.body() == null) {
                    Toast.makeText(PaymentSuccessActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    ProgressDialogUtil.dismiss();
                    return;
                }
                // The ids returned by the server replace the stored order id shown in orderIdTV.
                ordersArrayList.addAll(response.body().getOrder_ids());
                setOrders();
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onFailure(Call<OrderIdModel> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
                Toast.makeText(PaymentSuccessActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                ProgressDialogUtil.dismiss();
            }
        });
    }

    /**
     * Joins the ids with ", ", so ["101", "102", "103"] becomes "101, 102, 103". An empty list
     * leaves ordersText unchanged.
     */
    private void setOrders() {
        if (ordersArrayList.size() == 1)
            ordersText += ordersArrayList.get(0);
        else if (ordersArrayList.size() > 1) {
            ordersText += ordersArrayList.get(0);
            for (int i = 1; i < ordersArrayList.size(); ++i)
                ordersText += ", " + ordersArrayList.get(i);
        }
        orderIdTV.setText(ordersText);
    }
}
