/*
 * Runs a prepaid Paytm payment and then records the order, as a chain of asynchronous steps.
 * onCreate reads the user's contact details and the order price, then getTransactionId asks the
 * server for a transaction id. getCheckSum then builds an order id from that transaction id and a
 * timestamp and requests a checksum. startTransaction opens the Paytm payment flow. Only on a
 * TXN_SUCCESS status does postPaymentDraft post the cart and open PaymentSuccessActivity with the
 * returned order ids. Every other outcome shows a toast or PaymentFailureActivity. Each step
 * starts the next one from its callback, because the fields it needs are set in that callback.
 */
package com.midaza.anaventures.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.midaza.anaventures.R;
import com.midaza.anaventures.api.PaytmApi;
import com.midaza.anaventures.api.PrepaidApi;
import com.midaza.anaventures.api.TransactionIdApi;
import com.midaza.anaventures.controller.AppController;
import com.midaza.anaventures.models.Checksum;
import com.midaza.anaventures.models.Draft;
import com.midaza.anaventures.models.OrderIdModel;
import com.midaza.anaventures.models.PostPaymentPayUDraftModel;
import com.midaza.anaventures.models.ProductCart;
import com.midaza.anaventures.models.TransactionIdResponse;
import com.midaza.anaventures.singletons.RetrofitSingleton;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.midaza.anaventures.utils.ProgressDialogUtil;
import com.midaza.anaventures.utils.SharedPreferencesUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PaytmActivity extends Activity {

    public static final String TAG = "paytm activity";
    /**
     * Fixed values put into the payment parameter map by startTransaction; the order id is
     * appended to CALLBACK_URL_VALUE there.
     */
    public static final String INDUSTRY_TYPE_ID_VALUE = "Retail109";
    public static final String WEBSITE_VALUE = "ExampleWAP";
    public static final String CHANNEL_ID_VALUE = "WAP";
    public static final String CALLBACK_URL_VALUE = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=";
    public static final String mID = "YOUR_PAYTM_MERCHANT_ID";
    double price;
    /**
     * timeS is set by getCheckSum and must be the same string in the checksum request and in the
     * payment parameters, since both build the order id from it.
     */
    String phone, email, timeS;
    /**
     * Set by the transaction-id response and read by getCheckSum and startTransaction.
     */
    long transactionId;
    /**
     * Filled in by the checksum response just before startTransaction sends it as CHECKSUMHASH.
     */
    String checkSum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);

        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build());

        // The keyboard is kept hidden here and again in onStart, so it stays hidden when the
        // screen returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        phone = SharedPreferencesUtil.getInstance(this).getUserMobile();
        email = SharedPreferencesUtil.getInstance(this).getUserEmail();
        Logs.d(TAG, "onCreate: checksum" + phone + " " + email);

        // The same price feeds both the checksum request and TXN_AMOUNT, as String.valueOf(price)
        // in each.
        price = SharedPreferencesUtil.getInstance(this).getCurrentOrderPrice();

        // Starts the chain getTransactionId, then getCheckSum, then startTransaction; nothing else
        // calls them.
        getTransactionId();
    }

    /**
     * A failed or empty response stops the chain after a toast, leaving this screen open with no
     * payment started.
     */
    private void getTransactionId() {
        TransactionIdApi transactionIdApi = RetrofitSingleton.getInstance().create(TransactionIdApi.class);
        Call<TransactionIdResponse> call = transactionIdApi.getTransactionId("Token " + SharedPreferencesUtil.getInstance(this).getAuthToken());
        call.enqueue(new Callback<TransactionIdResponse>() {
            @Override
            public void onResponse(Call<TransactionIdResponse> call, Response<TransactionIdResponse> response) {
                Logs.d(TAG, "onResponse: ");
                if (response.body() == null) {
                    Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                transactionId = response.body().getTransaction_id();
                // Stored as the current order id so that postPaymentDraft can send it and
                // PaymentSuccessActivity can show it until the real order ids arrive.
                SharedPreferencesUtil.getInstance(PaytmActivity.this).setCurrentOrderId(transactionId);
                getCheckSum();
            }

            @Override
            public void onFailure(Call<TransactionIdResponse> call, Throwable t) {
                Logs.d(TAG, "onFailure: ");
                Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void startTransaction() {
        // Uses Paytm's production gateway.
        PaytmPGService Service = PaytmPGService.getProductionService();
        Logs.d(TAG, "startTransaction: checksum " + phone + " " + email);


        HashMap<String, String> paramMap = new HashMap<>();
        Logs.d(TAG, "startTransaction: final_order_id: " + String.valueOf(transactionId) + timeS);
        // The order id here is the same transactionId plus timeS concatenation that was sent for
        // the checksum, so the two requests describe the same order.
        paramMap.put("CALLBACK_URL", CALLBACK_URL_VALUE + String.valueOf(transactionId) + timeS);
        paramMap.put("CHANNEL_ID", CHANNEL_ID_VALUE);
        paramMap.put("CUST_ID", String.valueOf(SharedPreferencesUtil.getInstance(this).getUserId()));
        paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID_VALUE);
        paramMap.put("MID", mID);
        paramMap.put("ORDER_ID", String.valueOf(transactionId) + timeS);
        // String.valueOf gives Java's double text, so 499.5 is sent as "499.5". This matches the
        // amount string used in getCheckSum.
        paramMap.put("TXN_AMOUNT", String.valueOf(price));
        paramMap.put("MOBILE_NO", phone);
        paramMap.put("EMAIL", email);
        paramMap.put("WEBSITE", WEBSITE_VALUE);
        paramMap.put("CHECKSUMHASH", checkSum);

        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);
        Logs.d(TAG, "onStartTransaction: " + checkSum);
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        Logs.d(TAG, "someUIErrorOccurred: ");
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        Logs.d(TAG, "on transaction response " + inResponse.getString("STATUS"));
                        Logs.d(TAG, "onTransactionResponse: " + inResponse.toString());
                        // Only TXN_SUCCESS orders; a failure, a pending payment or no status at
                        // all leaves nothing ordered, so the failure screen says so.
                        if(!"TXN_SUCCESS".equals(inResponse.getString("STATUS"))) {
                            Intent intent = new Intent(PaytmActivity.this, PaymentFailureActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back
                            // from the failure screen does not return to the payment screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                        else if ("TXN_SUCCESS".equals(inResponse.getString("STATUS"))) {
                            // Only a confirmed payment posts the order to the server.
                            postPaymentDraft();
                        }

                    }

                    @Override
                    public void networkNotAvailable() {
                        Logs.d(TAG, "networkNotAvailable: ");
                        Toast.makeText(PaytmActivity.this, getString(R.string.Checknetwork), Toast.LENGTH_LONG).show();
                        // Closes the payment screen after telling the user to check the network.
                        finish();
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        Logs.d(TAG, "clientAuthenticationFailed: ");
                        Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {

                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        // Backing out of the payment page just closes this screen, without any
                        // failure screen.
                        PaytmActivity.this.finish();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        Logs.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                        // Shows the failure screen on top of this one.
                        startActivity(new Intent(PaytmActivity.this, PaymentFailureActivity.class));
                    }

                });
    }

    /**
     * Builds the order id, stores its timestamp part in timeS, and requests a checksum for it; on
     * success it continues to startTransaction.
     */
    private void getCheckSum() {
        Retrofit retrofit = RetrofitSingleton.getInstance();
        long now = System.currentTimeMillis();
        // order id = transaction id followed by a timestamp prefix, 15 digits in total (fewer when
        // the transaction id is too short for the timestamp's 13 digits to fill them)
        int len = String.valueOf(transactionId).length();
        // The timestamp is cut so the order id has 15 digits. With transactionId 12345 (5 digits)
        // and now 1234567890123, 15 - 5 = 10 digits are kept, giving "1234567890" and order id
        // 123451234567890. A 1-digit id keeps all 13 timestamp digits, giving 14 in total.
        timeS = Long.toString(now).substring(0, Math.min(15 - len, Long.toString(now).length()));
        Logs.d(TAG, "getCheckSum: " + transactionId + " " + timeS);
        PaytmApi paytmApi = retrofit.create(PaytmApi.class);
        Logs.d(TAG, "getCheckSum: final_order_id: " + Long.parseLong(String.valueOf(transactionId) + timeS));
        // A concatenation of up to 15 digits always fits in a long, whose maximum has 19 digits.
        Call<Checksum> call = paytmApi.getChecksum(Long.parseLong(String.valueOf(transactionId) + timeS),/*Order id, add time stamp here*/
                String.valueOf(price),
                email,
                phone,
                "Token " + SharedPreferencesUtil.getInstance(this).getAuthToken());

        call.enqueue(new Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, Response<Checksum> response) {
                Logs.d(TAG, "onResponse: " + String.valueOf(response.body()));
                if (response.body() == null) {
                    Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                // The checksum must be set before startTransaction reads it, which is why
                // startTransaction is called from this callback.
                checkSum = response.body().getChecksum().toString();
                startTransaction();
            }

            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getCause() + " " + t.getMessage());
                Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Records a paid order: every cart product becomes a draft with a cash-on-delivery charge of
     * 0, and the gross and promo-reduced totals are sent along with the transaction id as the
     * order reference.
     */
    private void postPaymentDraft() {
        ProgressDialogUtil.showProgress(this);
        PrepaidApi postPaymentApi = RetrofitSingleton.getInstance().create(PrepaidApi.class);
        ArrayList<Draft> draftArrayList = new ArrayList<>();
        for (ProductCart productCart : AppController.cartProductArrayList) {
            draftArrayList.add(new Draft(
                    productCart.getId(), productCart.getPrice(), productCart.getShipping_price(), productCart.getTaxes(), productCart.getCount(), productCart.getTotal(), 0));
        }
        // Gross total over the cart. Product totals of 300 and 200 with a promo of 50 give total
        // 500 and finalTotal 450.
        double total = 0;
        for (ProductCart productCart : AppController.cartProductArrayList) {
            total += productCart.getTotal();
        }
        double finalTotal = total - SharedPreferencesUtil.getInstance(this).getPromoPrice();
        // The current order id read here is the transaction id that getTransactionId stored, not
        // the timestamped Paytm order id.
        Call<OrderIdModel> call = postPaymentApi.postDraft(new PostPaymentPayUDraftModel(SharedPreferencesUtil.getInstance(this).getUserId(),
                        SharedPreferencesUtil.getInstance(this).getShippingAddressId(),
                        SharedPreferencesUtil.getInstance(this).getBillingAddressId(),
                        draftArrayList, "SUCCESS", finalTotal, total,
                        SharedPreferencesUtil.getInstance(this).getCurrentOrderId(),
                        SharedPreferencesUtil.getInstance(this).getPromoPrice(), "Paytm", "ANDROID"),
                "Token " + SharedPreferencesUtil.getInstance(this).getAuthToken());

        call.enqueue(new Callback<OrderIdModel>() {
            @Override
            public void onResponse(Call<OrderIdModel> call, Response<OrderIdModel> response) {
                Logs.d(TAG, "onResponse: " + String.valueOf(response.body()));
                // The dialog is dismissed before the body check, so it also closes on the error
                // path.
                ProgressDialogUtil.dismiss();
                if (response.body() == null) {
                    Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(PaytmActivity.this, PaymentSuccessActivity.class);
                Bundle bundle = new Bundle();
                // Passes the ids as "orders" inside the "bundle" extra, which is the pair
                // PaymentSuccessActivity reads for non-cash-on-delivery orders.
                bundle.putSerializable("orders", response.body().getOrder_ids());
                intent.putExtra("bundle", bundle);
                // The back stack is cleared so Back from the confirmation cannot return to the
                // payment flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<OrderIdModel> call, Throwable t) {
                Logs.d(TAG, "onFailure: " + t.getMessage() + " " + t.getCause());
                ProgressDialogUtil.dismiss();
                Toast.makeText(PaytmActivity.this, getString(R.string.something), Toast.LENGTH_LONG).show();
            }
        });

    }
}
